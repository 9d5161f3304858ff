/*
 * Keeps the app's local state in one private SharedPreferences file: session credentials,
 * language, JSON blobs for profiles, jobs, favorites and conversations, daily action counters and
 * a list of the user's own job IDs. Every accessor goes through sp(), which opens the file lazily
 * on first use, so init must have stored the application context before any property is read or
 * written. Writes use apply(), so later reads see a new value at once while the disk write happens
 * in the background. Two clear methods remove different sets of keys at sign-out.
 */
package com.jalvetra.app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences wrapper with singleton lifecycle management.
 * Must call [init] before any access.
 */
object Prefs {
    private const val NAME = "jalvetra_prefs"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_OPENID = "openid"
    private const val KEY_LOGIN_DONE = "login_done"
    private const val KEY_LANG = "lang"
    private const val KEY_USER_PROFILE = "user_profile"
    private const val KEY_PUBLISHED_JOBS = "published_jobs"
    private const val KEY_FAVORITE_JOBS = "favorite_jobs"
    private const val KEY_FAVORITE_WORKERS = "favorite_workers"
    private const val KEY_DAILY_JOB_COUNT = "daily_job_count"
    private const val KEY_DAILY_JOB_DATE = "daily_job_date"
    private const val KEY_DAILY_STATUS_COUNT = "daily_status_count"
    private const val KEY_DAILY_STATUS_DATE = "daily_status_date"
    private const val KEY_MY_WORK_INFO = "my_work_info"
    private const val KEY_APP_VERSION = "app_version"
    private const val KEY_TODAY_STATUS = "today_status"
    private const val KEY_AVAILABILITY_POPUP = "availability_popup_key"
    private const val KEY_WORKER_PROFILES = "worker_profiles"
    private const val KEY_CONVERSATIONS = "conversations"
    private const val KEY_USER_ROLE = "user_role"
    private const val KEY_GLOBAL_REGISTERED_COUNT = "global_registered_count"
    private const val KEY_GLOBAL_PUBLISHED_COUNT = "global_published_count"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_PHONE = "user_phone"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_MY_JOB_IDS = "my_job_ids"
    private const val KEY_MY_PUBLISHED_JOBS = "my_published_jobs"
    private const val KEY_PENDING_JOBS = "pending_jobs"
    private const val KEY_SIGNUP_DATA = "signup_data"
    private const val KEY_READ_CONVERSATIONS = "read_conversations"
    private const val KEY_MESSAGE_PINNED = "message_pinned"
    private const val KEY_MESSAGE_DELETED = "message_deleted"

    /**
     * Set only by init. Holding the application context rather than the passed one keeps this
     * process-wide object from holding onto a screen. Because it is lateinit, reading it before
     * init throws.
     */
    private lateinit var appContext: Context
    @Volatile private var prefs: SharedPreferences? = null

    /**
     * Only stores the context; the file is opened later by sp(). Calling init again after the file
     * is open does not reopen it, since sp() returns the existing handle.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /**
     * Double-checked lazy open: the first check skips locking once prefs is set, and the second,
     * inside synchronized, stops two threads that both saw null from each opening and assigning a
     * handle. Example: threads A and B both see null; A takes the lock and stores the handle, then
     * B enters, finds it set and returns it.
     */
    private fun sp(): SharedPreferences {
        return prefs ?: synchronized(this) {
            prefs ?: appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE).also { prefs = it }
        }
    }

    /**
     * Each string getter still adds ?: after passing a default, because getString is typed
     * nullable in Kotlin; an absent key yields the default given in the call.
     */
    var accessToken: String
        get() = sp().getString(KEY_ACCESS_TOKEN, "") ?: ""
        set(v) = sp().edit().putString(KEY_ACCESS_TOKEN, v).apply()

    var openId: String
        get() = sp().getString(KEY_OPENID, "") ?: ""
        set(v) = sp().edit().putString(KEY_OPENID, v).apply()

    var isLoginDone: Boolean
        get() = sp().getBoolean(KEY_LOGIN_DONE, false)
        set(v) = sp().edit().putBoolean(KEY_LOGIN_DONE, v).apply()

    var lang: String
        get() = sp().getString(KEY_LANG, "ug") ?: "ug"
        set(v) = sp().edit().putString(KEY_LANG, v).apply()

    /**
     * JSON defaults are "{}" for object-shaped data and "[]" for list-shaped data, so a caller
     * parsing an unset key gets an empty object or array.
     */
    var userProfileJson: String
        get() = sp().getString(KEY_USER_PROFILE, "{}") ?: "{}"
        set(v) = sp().edit().putString(KEY_USER_PROFILE, v).apply()

    var publishedJobsJson: String
        get() = sp().getString(KEY_PUBLISHED_JOBS, "[]") ?: "[]"
        set(v) = sp().edit().putString(KEY_PUBLISHED_JOBS, v).apply()

    var favoriteJobsJson: String
        get() = sp().getString(KEY_FAVORITE_JOBS, "[]") ?: "[]"
        set(v) = sp().edit().putString(KEY_FAVORITE_JOBS, v).apply()

    var favoriteWorkersJson: String
        get() = sp().getString(KEY_FAVORITE_WORKERS, "[]") ?: "[]"
        set(v) = sp().edit().putString(KEY_FAVORITE_WORKERS, v).apply()

    var workerProfilesJson: String
        get() = sp().getString(KEY_WORKER_PROFILES, "{}") ?: "{}"
        set(v) = sp().edit().putString(KEY_WORKER_PROFILES, v).apply()

    var myWorkInfoJson: String
        get() = sp().getString(KEY_MY_WORK_INFO, "{}") ?: "{}"
        set(v) = sp().edit().putString(KEY_MY_WORK_INFO, v).apply()

    var todayStatus: String
        get() = sp().getString(KEY_TODAY_STATUS, "unknown") ?: "unknown"
        set(v) = sp().edit().putString(KEY_TODAY_STATUS, v).apply()

    var availabilityPopupKey: String
        get() = sp().getString(KEY_AVAILABILITY_POPUP, "") ?: ""
        set(v) = sp().edit().putString(KEY_AVAILABILITY_POPUP, v).apply()

    var conversationsJson: String
        get() = sp().getString(KEY_CONVERSATIONS, "{}") ?: "{}"
        set(v) = sp().edit().putString(KEY_CONVERSATIONS, v).apply()

    /**
     * The role is written through this method but exposed read-only below; an unset role reads as
     * 0.
     */
    fun saveUserRole(role: Int) {
        sp().edit().putInt(KEY_USER_ROLE, role).apply()
    }

    val userRole: Int
        get() = sp().getInt(KEY_USER_ROLE, 0)

    /**
     * -1 marks a count never stored, so it can be told apart from a stored 0.
     */
    var globalRegisteredCount: Int
        get() = sp().getInt(KEY_GLOBAL_REGISTERED_COUNT, -1)
        set(v) = sp().edit().putInt(KEY_GLOBAL_REGISTERED_COUNT, v).apply()

    var globalPublishedCount: Int
        get() = sp().getInt(KEY_GLOBAL_PUBLISHED_COUNT, -1)
        set(v) = sp().edit().putInt(KEY_GLOBAL_PUBLISHED_COUNT, v).apply()

    var userId: Long
        get() = sp().getLong(KEY_USER_ID, 0L)
        set(v) = sp().edit().putLong(KEY_USER_ID, v).apply()

    var userPhone: String
        get() = sp().getString(KEY_USER_PHONE, "") ?: ""
        set(v) = sp().edit().putString(KEY_USER_PHONE, v).apply()

    var deviceId: String
        get() = sp().getString(KEY_DEVICE_ID, "") ?: ""
        set(v) = sp().edit().putString(KEY_DEVICE_ID, v).apply()

    // Daily job tracking (max 3/day)
    fun canPostJob(): Boolean {
        // The day key is today's date formatted as yyyyMMdd. A count only applies when its saved
        // date string equals today's, so a new day reads as 0 without anything being reset.
        // Example: saved yesterday with count 3 gives 0 and returns true; saved today with 2
        // returns true, with 3 false.
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val savedDate = sp().getString(KEY_DAILY_JOB_DATE, "")
        val count = if (savedDate == today) sp().getInt(KEY_DAILY_JOB_COUNT, 0) else 0
        return count < 3
    }

    /**
     * Only increments; callers check canPostJob separately. Date and count go in one edit, so they
     * are stored together. Example: saved today with 1 stores 2; saved on an earlier day stores 1
     * with today's date.
     */
    fun incrementJobCount() {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val savedDate = sp().getString(KEY_DAILY_JOB_DATE, "")
        val count = if (savedDate == today) sp().getInt(KEY_DAILY_JOB_COUNT, 0) + 1 else 1
        sp().edit().putString(KEY_DAILY_JOB_DATE, today).putInt(KEY_DAILY_JOB_COUNT, count).apply()
    }

    /**
     * Same scheme as job posting, with its own date and count keys and a limit of two per day:
     * counts 0 and 1 pass, 2 fails.
     */
    fun canChangeStatus(): Boolean {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val savedDate = sp().getString(KEY_DAILY_STATUS_DATE, "")
        val count = if (savedDate == today) sp().getInt(KEY_DAILY_STATUS_COUNT, 0) else 0
        return count < 2
    }

    fun incrementStatusCount() {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault()).format(java.util.Date())
        val savedDate = sp().getString(KEY_DAILY_STATUS_DATE, "")
        val count = if (savedDate == today) sp().getInt(KEY_DAILY_STATUS_COUNT, 0) + 1 else 1
        sp().edit().putString(KEY_DAILY_STATUS_DATE, today).putInt(KEY_DAILY_STATUS_COUNT, count).apply()
    }

    // App version tracking
    var appVersion: Int
        get() = sp().getInt(KEY_APP_VERSION, 32)
        set(v) = sp().edit().putInt(KEY_APP_VERSION, v).apply()

    // Comma-separated IDs of the user's own jobs, newest first
    fun addMyJobId(id: Long) {
        // Empty pieces are dropped, so an unset key or stray commas give no entries, and the new
        // ID goes to the front. Existing copies are not checked, so adding 5 to "7,5" stores
        // "5,7,5".
        val ids = (sp().getString(KEY_MY_JOB_IDS, "") ?: "").split(",").filter { it.isNotEmpty() }.toMutableList()
        ids.add(0, id.toString())
        sp().edit().putString(KEY_MY_JOB_IDS, ids.joinToString(",")).apply()
    }

    fun getMyJobIds(): Set<Long> {
        val raw = sp().getString(KEY_MY_JOB_IDS, "") ?: ""
        // Pieces that do not parse as Long are skipped, and duplicates collapse in the returned
        // set. Example: "5,7,x,5" gives {5, 7}.
        return raw.split(",").filter { it.isNotEmpty() }.mapNotNull { it.toLongOrNull() }.toSet()
    }

    fun removeMyJobId(id: Long) {
        // The list is rewritten from the parsed set, so removing one ID also drops unparseable
        // pieces and repeated copies of other IDs. toMutableSet keeps first-seen order, so
        // newest-first order survives.
        val ids = getMyJobIds().toMutableSet()
        ids.remove(id)
        sp().edit().putString(KEY_MY_JOB_IDS, ids.joinToString(",")).apply()
    }

    // Keyed string cache
    fun saveCache(key: String, value: String) {
        // The cache_ prefix keeps caller-chosen names apart from the fixed keys. Neither clear
        // method removes these entries.
        sp().edit().putString("cache_$key", value).apply()
    }
    fun loadCache(key: String): String {
        return sp().getString("cache_$key", "") ?: ""
    }

    // My published jobs (cached JSON)
    var myPublishedJobsJson: String
        get() = sp().getString(KEY_MY_PUBLISHED_JOBS, "[]") ?: "[]"
        set(v) = sp().edit().putString(KEY_MY_PUBLISHED_JOBS, v).apply()

    // Pending jobs
    var pendingJobsJson: String
        get() = sp().getString(KEY_PENDING_JOBS, "[]") ?: "[]"
        set(v) = sp().edit().putString(KEY_PENDING_JOBS, v).apply()

    // Pending signup data
    fun saveSignupData(json: String) {
        sp().edit().putString(KEY_SIGNUP_DATA, json).apply()
    }

    fun loadSignupData(): String {
        return sp().getString(KEY_SIGNUP_DATA, "") ?: ""
    }

    // Read conversations tracking
    var readConversationsJson: String
        get() = sp().getString(KEY_READ_CONVERSATIONS, "{}") ?: "{}"
        set(v) = sp().edit().putString(KEY_READ_CONVERSATIONS, v).apply()

    // Pinned messages
    var messagePinnedJson: String
        get() = sp().getString(KEY_MESSAGE_PINNED, "[]") ?: "[]"
        set(v) = sp().edit().putString(KEY_MESSAGE_PINNED, v).apply()

    // Deleted messages
    var messageDeletedJson: String
        get() = sp().getString(KEY_MESSAGE_DELETED, "{}") ?: "{}"
        set(v) = sp().edit().putString(KEY_MESSAGE_DELETED, v).apply()

    fun clearLogin() {
        // Removes only the token, openid, login flag, role and profile. Conversations, favorites
        // and other per-user data stay, unlike in clearUserSession.
        sp().edit()
            .remove(KEY_ACCESS_TOKEN).remove(KEY_OPENID).remove(KEY_LOGIN_DONE)
            .remove(KEY_USER_ROLE).remove(KEY_USER_PROFILE)
            .apply()
    }

    /** Clear per-user session data */
    fun clearUserSession() {
        // Removes the login keys plus the user's conversations, read and message state, status,
        // favorites, worker profiles, work info and published jobs. Kept keys are language, device
        // ID, user ID and phone, daily counters, own job IDs, my published and pending jobs,
        // signup data, app version, global counts and cache_ entries.
        sp().edit()
            .remove(KEY_ACCESS_TOKEN).remove(KEY_OPENID).remove(KEY_LOGIN_DONE)
            .remove(KEY_USER_ROLE).remove(KEY_USER_PROFILE)
            .remove(KEY_CONVERSATIONS).remove(KEY_READ_CONVERSATIONS)
            .remove(KEY_MESSAGE_PINNED).remove(KEY_MESSAGE_DELETED)
            .remove(KEY_TODAY_STATUS).remove(KEY_AVAILABILITY_POPUP)
            .remove(KEY_FAVORITE_JOBS).remove(KEY_FAVORITE_WORKERS)
            .remove(KEY_WORKER_PROFILES).remove(KEY_MY_WORK_INFO)
            .remove(KEY_PUBLISHED_JOBS)
            .apply()
    }
}
