package com.jalvetra.app.data

/**
 * 聊天消息
 * type: text/job/worker/system
 */
data class ChatMessage(
    val from: Int,             // 0=自己 1=对方
    val content: String,       // 纯文本内容
    val type: String = "text", // text / job / worker / system
    val time: Long = System.currentTimeMillis(),
    var read: Boolean = false,
    // 如果 type=="job"，这里存 JobCard
    var job: JobCard? = null,
    // 如果 type=="worker"，这里存 WorkerCard
    var worker: WorkerCard? = null
)
