/*
 * Body of postFeedback, carrying the device id and the feedback text.
 */
package com.jalvetra.app.data.api

data class FeedbackRequest(val device_id: String, val content: String)
