/*
 * Body of postCallLog, and Gson uses the field names as JSON keys.
 */
package com.jalvetra.app.data.api

data class CallLogRequest(val device_id: String, val phone: String)
