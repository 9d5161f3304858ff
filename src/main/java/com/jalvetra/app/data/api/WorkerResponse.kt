/*
 * Models one worker record as plain data, with every field defaulted.
 */
package com.jalvetra.app.data.api

/**
 * Only user_id is nullable, and today_status defaults to "unknown" rather than an empty string.
 */
data class WorkerResponse(
    val id: Long = 0,
    val user_id: Long? = null,
    val device_id: String = "",
    val name: String = "",
    val age: String = "",
    val gender: String = "",
    val phone: String = "",
    val city: String = "",
    val skill: String = "",
    val intro: String = "",
    val photo_url: String = "",
    val today_status: String = "unknown"
)
