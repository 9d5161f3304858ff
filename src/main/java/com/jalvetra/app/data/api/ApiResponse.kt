package com.jalvetra.app.data.api

/** 服务器统一返回：code 为 0 表示成功 */
data class ApiResponse<T>(
    val code: Int,
    val msg: String = "",
    val data: T? = null
)
