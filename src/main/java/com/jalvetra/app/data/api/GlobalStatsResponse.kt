package com.jalvetra.app.data.api

import com.google.gson.annotations.SerializedName

/** 全局统计 */
data class GlobalStatsResponse(
    @SerializedName("total_registered_users") val totalRegisteredUsers: Int = 0,
    @SerializedName("total_published_jobs") val totalPublishedJobs: Int = 0
)
