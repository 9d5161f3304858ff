/*
 * Body of trackVisit, carrying nothing but the device id.
 */
package com.jalvetra.app.data.api

data class VisitRequest(val device_id: String)
