/*
 * Declares the server's HTTP endpoints as Retrofit suspend functions. NetworkClient builds the
 * implementation with Gson and resolves each relative path against BASE_URL. Every call returns a
 * Retrofit Response around ApiResponse, so a caller checks the HTTP status first and then code,
 * which is 0 on success. Jobs and workers are created with POST, changed with PUT and removed by
 * numeric id. The by-phone variants act on workers matched by phone number instead.
 */
package com.jalvetra.app.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** 服务器接口 */
interface ApiService {
    @POST("api/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<UserResponse>>

    @POST("api/register")
    suspend fun register(@Body request: RegisterRequest): Response<ApiResponse<UserResponse>>

    /**
     * Retrofit leaves the city query out of the URL entirely when it is null.
     */
    @GET("api/jobs")
    suspend fun getJobs(@Query("city") city: String?): Response<ApiResponse<List<JobCardResponse>>>

    @POST("api/jobs")
    suspend fun publishJob(@Body request: PublishJobRequest): Response<ApiResponse<JobCardResponse>>

    @PUT("api/jobs/{id}")
    suspend fun updateJob(@Path("id") id: Long, @Body request: UpdateJobRequest): Response<ApiResponse<Any>>

    @DELETE("api/jobs/{id}")
    suspend fun deleteJob(@Path("id") id: Long): Response<ApiResponse<Any>>

    @GET("api/workers")
    suspend fun getWorkers(@Query("city") city: String?): Response<ApiResponse<List<WorkerResponse>>>

    @POST("api/workers")
    suspend fun publishWorker(@Body request: PublishWorkerRequest): Response<ApiResponse<WorkerResponse>>

    @PUT("api/workers/{id}/status")
    suspend fun updateWorkerStatus(@Path("id") id: Long, @Body request: UpdateStatusRequest): Response<ApiResponse<Any>>

    @DELETE("api/workers/{id}")
    suspend fun deleteWorker(@Path("id") id: Long): Response<ApiResponse<Any>>

    /**
     * Sets today_status for the workers with the given phone, for callers that know a phone but
     * not a worker id.
     */
    @PUT("api/workers/status")
    suspend fun updateWorkerStatusByPhone(@Body request: UpdateStatusByPhoneRequest): Response<ApiResponse<Any>>

    /**
     * Reuses the phone-and-status body of updateWorkerStatusByPhone, so today_status is sent here
     * too.
     */
    @POST("api/workers/delete-by-phone")
    suspend fun deleteWorkersByPhone(@Body request: UpdateStatusByPhoneRequest): Response<ApiResponse<Any>>

    @GET("api/users")
    suspend fun getUsers(): Response<ApiResponse<List<UserListResponse>>>

    @POST("api/visits")
    suspend fun trackVisit(@Body request: VisitRequest): Response<ApiResponse<Any>>

    @GET("api/visits/stats")
    suspend fun getVisitStats(@Query("type") type: String?): Response<ApiResponse<List<VisitStatsItem>>>

    @GET("api/visits/total")
    suspend fun getVisitTotal(): Response<ApiResponse<VisitTotalResponse>>

    @POST("api/admin/notify")
    suspend fun notifyAdmin(): Response<ApiResponse<Any>>

    @POST("api/calls")
    suspend fun postCallLog(@Body request: CallLogRequest): Response<ApiResponse<Any>>

    /**
     * The device id goes into the URL path, and Retrofit URL-encodes it there.
     */
    @GET("api/ban/{deviceId}")
    suspend fun checkBan(@Path("deviceId") deviceId: String): Response<ApiResponse<Any>>

    @POST("api/feedback")
    suspend fun postFeedback(@Body request: FeedbackRequest): Response<ApiResponse<Any>>

    /**
     * Replies are left untyped as List<Any>, so Gson yields a generic map for each JSON object.
     */
    @GET("api/feedback/reply")
    suspend fun getFeedbackReply(@Query("device_id") deviceId: String): Response<ApiResponse<List<Any>>>

    @PUT("api/feedback/{id}/read")
    suspend fun markFeedbackRead(@Path("id") id: Long): Response<ApiResponse<Any>>

    @GET("api/stats/global")
    suspend fun getGlobalStats(): Response<ApiResponse<GlobalStatsResponse>>
}
