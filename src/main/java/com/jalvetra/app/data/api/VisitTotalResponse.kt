/*
 * Data of getVisitTotal. Both counts default to 0, which Gson keeps when a key is missing.
 */
package com.jalvetra.app.data.api

data class VisitTotalResponse(
    val total: Int = 0,
    val today: Int = 0
)
