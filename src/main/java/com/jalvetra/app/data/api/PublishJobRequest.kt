/*
 * Body of publishJob. The SerializedName annotations map the camel-case fields to the snake_case
 * JSON keys the server expects, such as job_type.
 */
package com.jalvetra.app.data.api

import com.google.gson.annotations.SerializedName

data class PublishJobRequest(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("job_type") val jobType: String,
    val salary: String,
    val city: String,
    @SerializedName("contact_name") val contactName: String,
    val phone: String,
    @SerializedName("work_date") val workDate: String
)
