/*
 * Body shared by updateWorkerStatusByPhone and deleteWorkersByPhone, holding phone plus
 * today_status.
 */
package com.jalvetra.app.data.api

data class UpdateStatusByPhoneRequest(val phone: String, val today_status: String)
