package com.jalvetra.app.data.api

/** 访问统计：period 为日、周、月或年 */
data class VisitStatsItem(
    val period: String = "",
    val count: Int = 0
)
