/*
 * Wraps each ApiService call so callers receive an ApiResponse instead of an HTTP error or a
 * thrown exception. Most wrappers share one shape: a 2xx reply with a body is passed on as sent, a
 * missing body or non-2xx status becomes code -1 with a fixed message, and a caught Throwable
 * becomes code -1 carrying its message. Several calls return Unit and discard every failure.
 * signup and refreshGlobalStatsSilently also read or write Prefs, so Prefs must be usable before
 * they run.
 */
package com.jalvetra.app.data.api

import com.jalvetra.app.data.Prefs

/**
 * The default is the shared NetworkClient.apiService; passing another ApiService swaps the client
 * without changing any wrapper.
 */
class AppRepository(private val api: ApiService = NetworkClient.apiService) {
    /**
     * On a 2xx reply the server's own body is returned unchanged, so a login rejected by the
     * server still reaches the caller with the server's code and message rather than -1.
     */
    suspend fun login(phone: String, password: String): ApiResponse<UserResponse> = try {
        val r = api.login(LoginRequest(phone, password))
        if (r.isSuccessful) r.body() ?: ApiResponse(-1, "网络错误")
        else ApiResponse(-1, "网络错误")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    /**
     * Follows the same mapping as login: only a missing body, a non-2xx status or a thrown error
     * is replaced by code -1.
     */
    suspend fun register(phone: String, password: String, name: String): ApiResponse<UserResponse> = try {
        val r = api.register(RegisterRequest(phone, password, name))
        if (r.isSuccessful) r.body() ?: ApiResponse(-1, "网络错误")
        else ApiResponse(-1, "网络错误")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    suspend fun getJobs(city: String? = null): ApiResponse<List<JobCardResponse>> = try {
        // An empty city is turned into null, so getJobs("") and getJobs(null) make the same
        // request.
        val r = api.getJobs(city?.ifEmpty { null })
        if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败")
        else ApiResponse(-1, "加载失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    /**
     * A reply with no body is reported as failure with code -1 even when the HTTP status is 2xx.
     */
    suspend fun publishJob(request: PublishJobRequest): ApiResponse<JobCardResponse> = try {
        val r = api.publishJob(request)
        if (r.isSuccessful) r.body() ?: ApiResponse(-1, "发布失败")
        else ApiResponse(-1, "发布失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    suspend fun updateJob(id: Long, request: UpdateJobRequest): ApiResponse<Unit> = try {
        val r = api.updateJob(id, request)
        // Success is rebuilt as a fresh ApiResponse(0), so any data or message from the server is
        // dropped. A 2xx reply whose body has code 1 still maps to -1.
        if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "修改失败") }
        else ApiResponse(-1, "修改失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    suspend fun deleteJob(id: Long): ApiResponse<Unit> = try {
        val r = api.deleteJob(id)
        if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "删除失败") }
        else ApiResponse(-1, "删除失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    suspend fun getWorkers(city: String? = null): ApiResponse<List<WorkerResponse>> = try {
        // Uses the same empty-to-null rule for city as getJobs.
        val r = api.getWorkers(city?.ifEmpty { null })
        if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败")
        else ApiResponse(-1, "加载失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    suspend fun publishWorker(request: PublishWorkerRequest): ApiResponse<WorkerResponse> = try {
        val r = api.publishWorker(request)
        if (r.isSuccessful) r.body() ?: ApiResponse(-1, "发布失败")
        else ApiResponse(-1, "发布失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    /** 报名即以工人身份发布到服务器 */
    suspend fun signup(phone: String, name: String, age: String, city: String, skill: String) =
        publishWorker(PublishWorkerRequest(Prefs.userId, Prefs.deviceId, name, age, phone, city, skill))

    suspend fun updateWorkerStatus(id: Long, status: String): ApiResponse<Unit> = try {
        // The status string is wrapped in UpdateStatusRequest, and the result follows the code-0
        // rule used by updateJob.
        val r = api.updateWorkerStatus(id, UpdateStatusRequest(status))
        if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "修改失败") }
        else ApiResponse(-1, "修改失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    suspend fun deleteWorker(id: Long): ApiResponse<Unit> = try {
        val r = api.deleteWorker(id)
        if (r.isSuccessful) { val b = r.body(); if (b != null && b.code == 0) ApiResponse(0) else ApiResponse(-1, "删除失败") }
        else ApiResponse(-1, "删除失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    suspend fun getUsers(): ApiResponse<List<UserListResponse>> = try {
        val r = api.getUsers()
        if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败")
        else ApiResponse(-1, "加载失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }

    /**
     * trackVisit and the following Unit calls swallow every exception and ignore the reply, so
     * callers cannot tell whether the server got them.
     */
    suspend fun trackVisit(deviceId: String) { try { api.trackVisit(VisitRequest(deviceId)) } catch (e: Throwable) { } }
    suspend fun notifyAdmin() { try { api.notifyAdmin() } catch (e: Throwable) { } }
    suspend fun updateWorkerStatusByPhone(phone: String, status: String) { try { api.updateWorkerStatusByPhone(UpdateStatusByPhoneRequest(phone, status)) } catch (e: Throwable) { } }
    suspend fun getVisitStats(type: String? = null): ApiResponse<List<VisitStatsItem>> = try {
        val r = api.getVisitStats(type); if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败") else ApiResponse(-1, "加载失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    suspend fun getVisitTotal(): ApiResponse<VisitTotalResponse> = try {
        val r = api.getVisitTotal(); if (r.isSuccessful) r.body() ?: ApiResponse(-1, "加载失败") else ApiResponse(-1, "加载失败")
    } catch (e: Throwable) { ApiResponse(-1, e.message ?: "请求失败") }
    /**
     * Reuses UpdateStatusByPhoneRequest with an empty status, so only the phone is meaningful in
     * this request.
     */
    suspend fun deleteWorkersByPhone(phone: String) { try { api.deleteWorkersByPhone(UpdateStatusByPhoneRequest(phone, "")) } catch (e: Throwable) { } }
    suspend fun logCall(deviceId: String, phone: String) { try { api.postCallLog(CallLogRequest(deviceId, phone)) } catch (e: Throwable) { } }
    /**
     * Every failure path gives ApiResponse(-1) with no message, so callers can only check the
     * code.
     */
    suspend fun checkBan(deviceId: String): ApiResponse<Any> = try {
        val r = api.checkBan(deviceId); if (r.isSuccessful) r.body() ?: ApiResponse(-1) else ApiResponse(-1)
    } catch (e: Throwable) { ApiResponse(-1) }
    suspend fun sendFeedback(deviceId: String, content: String) { try { api.postFeedback(FeedbackRequest(deviceId, content)) } catch (e: Throwable) { } }
    /**
     * Failure handling matches checkBan: code -1 and no message for a bad status, an empty body or
     * an exception.
     */
    suspend fun checkReply(deviceId: String): ApiResponse<List<Any>> = try {
        val r = api.getFeedbackReply(deviceId); if (r.isSuccessful) r.body() ?: ApiResponse(-1) else ApiResponse(-1)
    } catch (e: Throwable) { ApiResponse(-1) }
    suspend fun markReplyRead(id: Long) { try { api.markFeedbackRead(id) } catch (e: Throwable) { } }
    
    /** 静默刷新全局统计数据 */
    suspend fun refreshGlobalStatsSilently(): Boolean {
        // Returns true only when the reply is 2xx with code 0 and non-null data; only then are
        // both Prefs counters overwritten, and otherwise the stored counts stay unchanged.
        return try {
            val r = api.getGlobalStats()
            if (r.isSuccessful) {
                val b = r.body()
                if (b != null && b.code == 0 && b.data != null) {
                    Prefs.globalRegisteredCount = b.data.totalRegisteredUsers
                    Prefs.globalPublishedCount = b.data.totalPublishedJobs
                    true
                } else false
            } else false
        } catch (e: Throwable) { false }
    }
}
