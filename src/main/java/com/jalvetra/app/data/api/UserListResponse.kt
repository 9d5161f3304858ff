package com.jalvetra.app.data.api

/** 用户列表项 */
data class UserListResponse(
    val id: Long = 0,
    val phone: String = "",
    val name: String = "",
    val create_time: Long = 0
)
