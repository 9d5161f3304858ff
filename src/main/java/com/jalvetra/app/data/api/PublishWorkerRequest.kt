/*
 * Body of publishWorker, whose snake_case fields Gson sends under their own names.
 */
package com.jalvetra.app.data.api

data class PublishWorkerRequest(
    val user_id: Long,
    val device_id: String,
    val name: String,
    val age: String,
    val phone: String,
    val city: String,
    val skill: String
)
