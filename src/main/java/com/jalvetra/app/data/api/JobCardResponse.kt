/*
 * Models one job card record as plain data, with snake_case properties and no behavior beyond what
 * a data class provides.
 */
package com.jalvetra.app.data.api

/**
 * Every parameter has a default, so the class also gets a no-argument constructor.
 */
data class JobCardResponse(
    val id: Long = 0,
    val publisher_id: Long = 0,
    val device_id: String = "",
    val job_type: String = "",
    val salary: String = "",
    val city: String = "",
    val contact_name: String = "",
    val phone: String = "",
    val work_date: String = "",
    val address: String = "",
    val image_url: String = "",
    val status: Int = 0,
    val create_time: Long = 0
)
