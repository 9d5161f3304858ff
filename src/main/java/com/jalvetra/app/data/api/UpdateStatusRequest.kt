/*
 * Body of updateWorkerStatus, while the worker id travels in the path.
 */
package com.jalvetra.app.data.api

data class UpdateStatusRequest(val today_status: String)
