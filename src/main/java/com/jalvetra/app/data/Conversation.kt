package com.jalvetra.app.data

/**
 * 会话：以 userId 为键存于 Prefs.conversationsJson
 */
data class Conversation(
    val userId: String,
    val name: String,
    val avatar: String,
    val messages: List<ChatMessage>,
    var pinned: Boolean = false
)
