package com.jalvetra.app.data

import java.io.Serializable

/**
 * 工人卡片数据模型
 */
data class WorkerCard(
    val userId: String,
    var name: String,
    var avatar: String,           // 照片URL，广告卡为广告图
    var info: String,             // 擅长工种（中文 key，以"、"分隔），广告卡为 "adscard"
    var city: String,
    var phone: String,
    var age: String,
    var gender: String,
    var intro: String,
    var displaySkill: String,     // 当前语言的工种显示名
    var displayCity: String,      // 当前语言的城市显示名
    var todayStatus: String = "unknown",  // free / busy / unknown
    var favorite: Boolean = false
) : Serializable
