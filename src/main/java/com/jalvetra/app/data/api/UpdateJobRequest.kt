/*
 * Carries the editable fields of a job for an update.
 */
package com.jalvetra.app.data.api

/**
 * No parameter has a default, so callers must supply all five.
 */
data class UpdateJobRequest(
    val job_type: String,
    val salary: String,
    val city: String,
    val contact_name: String,
    val phone: String
)
