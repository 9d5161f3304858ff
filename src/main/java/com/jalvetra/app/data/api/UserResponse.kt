package com.jalvetra.app.data.api

/** 登录、注册返回的用户 */
data class UserResponse(
    val id: Long = 0,
    val phone: String = "",
    val name: String = "",
    val token: String = ""
)
