/*
 * Runs the app's single activity. On creation it makes sure Prefs holds a device id and a
 * placeholder access token, reports a visit, and shows a full-screen splash image. About a second
 * later, once the activity is started, enterApp runs at most once: it resends queued job posts,
 * shows admin replies, swaps the splash for the bottom-navigation layout and checks for a newer
 * release. Network work runs in lifecycleScope coroutines or on plain threads, and results reach
 * the UI through runOnUiThread. Prefs is the shared state for the device id, the token, the cached
 * and pending job lists, and the installed version code.
 */
package com.jalvetra.app

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.PublishJobRequest
import com.jalvetra.app.data.api.NetworkClient
import com.jalvetra.app.ui.home.HomeFragment
import com.jalvetra.app.ui.message.MessageFragment
import com.jalvetra.app.ui.my.MyFragment
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID

class MainActivity : AppCompatActivity() {

    /**
     * Created on first use, so the repository does not exist until the visit-tracking coroutine
     * below first touches it.
     */
    private val repository: AppRepository by lazy { AppRepository() }

    /**
     * Keeps the splash root so enterApp can animate it before initMainUI replaces the content
     * view.
     */
    private var splashRef: FrameLayout? = null
    /**
     * Makes enterApp a one-shot even if it is invoked more than once.
     */
    private var entered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The device id is set only once and then persisted, so trackVisit, checkReply, job
        // filtering and publishing all see the same id on every launch.
        if (Prefs.deviceId.isEmpty()) {
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // Fall back to a random id when ANDROID_ID is missing or the known shared value
            Prefs.deviceId = if (!androidId.isNullOrBlank() && androidId != "9774d56d682e549c") {
                androidId
            } else "UUID_${UUID.randomUUID()}"
        }

        // With no stored token the user is treated as logged in: the token is auto_ followed by
        // the current epoch milliseconds, and the profile is seeded with empty name and image
        // fields.
        if (Prefs.accessToken.isEmpty()) {
            Prefs.accessToken = "auto_${System.currentTimeMillis()}"
            Prefs.isLoginDone = true
            Prefs.todayStatus = "unknown"
            Prefs.userProfileJson = "{\"name\":\"\",\"image\":\"\"}"
        }

        // Visit tracking is fire-and-forget, and runCatching keeps a network error from escaping
        // the coroutine.
        lifecycleScope.launch {
            runCatching { repository.trackVisit(Prefs.deviceId) }
        }

        // Started before the splash is built, so the job cache can fill in while the image is
        // shown.
        syncMyPublishedJobs()

        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
        }
        root.addView(ImageView(root.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            setImageResource(R.drawable.open)
        })
        setContentView(root)
        splashRef = root

        // whenStarted holds the call until the lifecycle is at least STARTED, so if the user
        // leaves during the one-second delay the switch happens only on return.
        lifecycleScope.launch { delay(1000); whenStarted { enterApp() } }
    }

    private fun enterApp() {
        if (entered) return
        entered = true
        // Both calls only launch coroutines, so they do not hold up the switch to the main screen.
        retryPendingJobs()
        checkReply()
        splashRef?.let { root ->
            val fadeOut = android.view.animation.AlphaAnimation(1f, 0f).apply { duration = 200 }
            root.startAnimation(fadeOut)
        }
        initMainUI()
        checkUpdate()
    }

    private fun checkReply() {
        lifecycleScope.launch {
            try {
                // Entries that are not maps, or whose reply text is empty, are skipped.
                val resp = repository.checkReply(Prefs.deviceId)
                if (resp.code == 0) {
                    val replies = resp.data ?: emptyList()
                    for (item in replies) {
                        val r = item as? Map<*, *> ?: continue
                        val text = r["reply"]?.toString() ?: ""
                        // A missing or non-numeric id becomes 0, and that 0 is still passed to
                        // markReplyRead when the dialog is confirmed.
                        val id = (r["id"] as? Number)?.toLong() ?: 0L
                        if (text.isNotEmpty()) {
                            // One dialog is shown per reply, so several unread replies stack
                            // several dialogs. A reply is marked read only from its confirm
                            // button, and closing it another way sends no call.
                            runOnUiThread {
                                AlertDialog.Builder(this@MainActivity)
                                    .setTitle("管理回复 | باشقۇرغۇچى")
                                    .setMessage(text)
                                    .setPositiveButton("确定") { _, _ ->
                                        lifecycleScope.launch { runCatching { repository.markReplyRead(id) } }
                                    }.show()
                            }
                        }
                    }
                }
            } catch (_: Exception) {}
        }
    }

    private fun initMainUI() {
        // Replaces the splash hierarchy. From here on, R.id.container hosts the tab fragments.
        setContentView(R.layout.activity_main)
        val nav = findViewById<BottomNavigationView>(R.id.bottom_nav)

        // Tab titles come from I18n at runtime, overriding the menu resource.
        nav.menu.findItem(R.id.nav_home).title = I18n.t("tab_home")
        nav.menu.findItem(R.id.nav_message).title = I18n.t("tab_message")
        nav.menu.findItem(R.id.nav_my).title = I18n.t("tab_my")

        // Posted so it runs after the navigation view has built its item views. It walks two
        // levels of children and scales every TextView found there; for example, a textScale of
        // 1.25 gives 15sp labels.
        nav.post {
            for (i in 0 until nav.childCount) {
                val child = nav.getChildAt(i)
                if (child is ViewGroup) {
                    for (j in 0 until child.childCount) {
                        val tv = child.getChildAt(j)
                        if (tv is TextView) {
                            tv.textSize = 12f * I18n.textScale
                        }
                    }
                }
            }
        }

        // Each selection creates a fresh fragment instance, so fragment state is not kept across
        // tab switches. Returning false for an unknown id leaves the selection unchanged.
        nav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> replace(HomeFragment())
                R.id.nav_message -> replace(MessageFragment())
                R.id.nav_my -> replace(MyFragment())
                else -> false
            }
        }
        // Adds the home fragment only when the container holds none yet.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            replace(HomeFragment())
        }
        nav.selectedItemId = R.id.nav_home
    }

    /**
     * Always returns true so it can serve as the listener's result, which tells the navigation
     * view to mark the item selected.
     */
    private fun replace(f: androidx.fragment.app.Fragment): Boolean {
        supportFragmentManager.beginTransaction().replace(R.id.container, f).commit()
        return true
    }

    /**
     * Uses a plain thread because execute() blocks. A missing latestVersionCode in the release
     * JSON defaults to 0.
     */
    private fun checkUpdate() {
        Thread {
            try {
                val client = OkHttpClient.Builder()
                    .build()
                val req = Request.Builder()
                    .url("${NetworkClient.BASE_URL}jalvetra-release.json")
                    .build()
                val resp = client.newCall(req).execute()
                resp.body?.string()?.let { json ->
                    val obj = JSONObject(json)
                    val latest = obj.optInt("latestVersionCode", 0)
                    // For example, a latest of 12 against a stored 11 shows the dialog with v12,
                    // while an equal or lower value shows nothing.
                    if (latest > Prefs.appVersion) {
                        runOnUiThread {
                            AlertDialog.Builder(this)
                                .setTitle(I18n.t("update_title"))
                                .setMessage("${I18n.t("update_msg")} v$latest")
                                .setNegativeButton(I18n.t("update_later")) { _, _ -> }
                                .setPositiveButton(I18n.t("update_now")) { _, _ ->
                                    downloadAndInstall("${NetworkClient.BASE_URL}jalvetra.apk", latest)
                                }.show()
                        }
                    }
                }
            } catch (_: Exception) {}
        }.start()
    }

    private fun downloadAndInstall(url: String, version: Int) {
        // The dialog's cancel button and the download thread share this flag, and the atomic type
        // makes the button's write visible to the worker.
        val cancelled = java.util.concurrent.atomic.AtomicBoolean(false)
        val progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
        }
        val progressText = TextView(this).apply {
            text = "${I18n.t("download_progress")} 0%"
            textSize = 14f
            gravity = android.view.Gravity.CENTER
            setPadding(0, 16, 0, 0)
        }
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 24)
            addView(progressText)
            addView(progress)
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle(I18n.t("download_title"))
            .setView(layout)
            .setNegativeButton(I18n.t("download_cancel")) { d, _ -> cancelled.set(true); d.dismiss() }
            .create()
        dialog.show()
        Thread {
            try {
                val client = OkHttpClient.Builder()
                    .build()
                val resp = client.newCall(Request.Builder().url(url).build()).execute()
                if (!resp.isSuccessful) throw java.io.IOException("HTTP ${resp.code}")
                val body = resp.body ?: return@Thread
                // contentLength is -1 when the server sends no length, and then the percentage
                // stays at 0.
                val total = body.contentLength()
                val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "jalvetra_update.apk")
                // Removes a previous download before writing the new one.
                if (file.exists()) file.delete()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buf = ByteArray(8192)
                        var downloaded = 0L
                        var len: Int
                        // The read comes before the cancel check, so a chunk read after cancelling
                        // is dropped rather than written.
                        while (input.read(buf).also { len = it } != -1 && !cancelled.get()) {
                            output.write(buf, 0, len)
                            downloaded += len
                            // The division is done in Long before narrowing; for example,
                            // 5,242,880 of 10,485,760 bytes gives 50.
                            val pct = if (total > 0) (100 * downloaded / total).toInt() else 0
                            // A UI update is posted for every chunk read, up to 8 KB each.
                            runOnUiThread {
                                progress.progress = pct
                                progressText.text = "${I18n.t("download_progress")} $pct%"
                            }
                        }
                    }
                }
                runOnUiThread {
                    dialog.dismiss()
                    // After a cancel, the partial file stays on disk but is not installed.
                    if (!cancelled.get()) installApk(file, version)
                }
            } catch (e: Exception) {
                runOnUiThread {
                    dialog.dismiss()
                    Toast.makeText(this@MainActivity, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * Restores the list of jobs this device published, but only when the local cache is empty or
     * "[]", so a non-empty cache is never overwritten here.
     */
    private fun syncMyPublishedJobs() {
        lifecycleScope.launch {
            try {
                val local = Prefs.myPublishedJobsJson
                if (local != "[]" && local.isNotEmpty()) return@launch
                val resp = repository.getJobs()
                if (resp.code == 0) {
                    val myDeviceId = Prefs.deviceId
                    // Ownership is decided by device_id alone, so jobs posted by the same user
                    // from another device are left out.
                    val jobs = (resp.data ?: emptyList()).filter { it.device_id == myDeviceId }
                    if (jobs.isNotEmpty()) {
                        val arr = JSONArray()
                        // Server snake_case fields are stored under the camelCase keys used by the
                        // local cache.
                        jobs.forEach { job ->
                            arr.put(JSONObject().apply {
                                put("id", job.id)
                                put("jobType", job.job_type)
                                put("salary", job.salary)
                                put("city", job.city)
                                put("contactName", job.contact_name)
                                put("phone", job.phone)
                                put("workDate", job.work_date)
                            })
                        }
                        Prefs.myPublishedJobsJson = arr.toString()
                    }
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Resends each queued job. Jobs that get code 0 are later dropped from the queue by id, and
     * failed ones stay for the next launch.
     */
    private fun retryPendingJobs() {
        lifecycleScope.launch {
            try {
                val arr = JSONArray(Prefs.pendingJobsJson)
                if (arr.length() == 0) return@launch
                val ok = mutableListOf<Long>()
                for (i in 0 until arr.length()) {
                    val job = arr.getJSONObject(i)
                    val resp = repository.publishJob(
                        PublishJobRequest(
                            Prefs.userId,
                            Prefs.deviceId,
                            job.optString("jobType"),
                            job.optString("salary"),
                            job.optString("city"),
                            job.optString("contactName"),
                            job.optString("phone"),
                            job.optString("workDate")
                        )
                    )
                    // Jobs without an id read as 0, so one successful id-less job also removes
                    // every other id-less entry in the filter below.
                    if (resp.code == 0) ok.add(job.optLong("id"))
                }
                // If nothing succeeded, the stored queue is left untouched.
                if (ok.isEmpty()) return@launch
                val remaining = JSONArray()
                for (i in 0 until arr.length()) {
                    val job = arr.getJSONObject(i)
                    if (!ok.contains(job.optLong("id"))) remaining.put(job)
                }
                Prefs.pendingJobsJson = remaining.toString()
            } catch (_: Exception) {}
        }
    }

    private fun installApk(file: File, version: Int) {
        try {
            // The authority is packageName plus .fileprovider, and the read-URI grant lets the
            // installer open the file.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(this)
            }
            // Once the installer intent starts, the stored version is raised, so checkUpdate stops
            // offering that same version.
            Prefs.appVersion = version
        } catch (e: Exception) {
            Toast.makeText(this, "安装失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
