package com.jalvetra.app.data.api

/** 工种类型 */
data class JobTypeResponse(
    val id: Int = 0,
    val name_zh: String = "",
    val name_ug: String = "",
    val sort_order: Int = 0
)
