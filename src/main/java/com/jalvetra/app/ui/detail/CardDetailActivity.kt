/*
 * Shows one job or one worker from the launching intent as label-value rows, with a favorite
 * toggle, a chat button and a close button. onCreate reads the "type" extra to fill one of job and
 * worker, builds rows from it and wires the buttons. Favorites live in Prefs as JSON arrays: job
 * entries are objects with an id, worker entries are plain userId strings. favoriteIndex finds the
 * entry, and toggleFavorite adds or removes it. Both pick the array by whether job is set.
 */
package com.jalvetra.app.ui.detail

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.JobCard
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.WorkerCard
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.ui.home.HomeJobAdapter
import com.jalvetra.app.util.I18n
import org.json.JSONArray
import org.json.JSONObject

/**
 * 卡片详情：extra "type" 为 "job" 或 "worker"，卡片本身在同名 extra 中
 */
class CardDetailActivity : AppCompatActivity() {

    private var job: JobCard? = null
    private var worker: WorkerCard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_detail)
        title = I18n.t("detail_title")
        // Any type other than "worker", including a missing extra, is read as a job. If the cast
        // fails, the field stays null and no rows are added.
        @Suppress("DEPRECATION")
        if (intent.getStringExtra("type") == "worker") worker = intent.getSerializableExtra("worker") as? WorkerCard
        else job = intent.getSerializableExtra("job") as? JobCard

        val titleView = findViewById<TextView>(R.id.detail_card_title)
        val content = findViewById<LinearLayout>(R.id.detail_content_layout)
        val scale = I18n.textScale
        // A blank value shows the detail_empty_value text, so every row keeps its label. Text is
        // 15sp times the user's text scale.
        fun row(labelKey: String, value: String) {
            content.addView(TextView(this).apply {
                text = "${I18n.t(labelKey)}: ${value.ifBlank { I18n.t("detail_empty_value") }}"
                textSize = 15f * scale
                setPadding(0, 12, 0, 12)
            })
        }
        job?.let { j ->
            titleView.text = I18n.getDisplayJobType(j.jobType)
            row("detail_job_type", I18n.getDisplayJobType(j.jobType))
            row("detail_job_salary", j.salary)
            row("detail_job_date", j.date)
            row("detail_job_city", I18n.getDisplayCity(j.city))
            row("detail_job_contact", j.contactName)
            row("detail_job_phone", j.phone)
            row("detail_job_extra", j.address)
            if (j.url.isNotEmpty()) HomeJobAdapter.loadAdImage(findViewById<ImageView>(R.id.detail_card_image), j.url)
        }
        worker?.let { w ->
            titleView.text = w.name
            row("detail_worker_name", w.name)
            row("detail_worker_age", w.age)
            row("detail_worker_city", I18n.getDisplayCity(w.city))
            row("detail_worker_phone", w.phone)
            row("detail_worker_skill", I18n.getDisplaySkills(w.info))
            row("detail_worker_intro", w.intro)
            if (w.avatar.isNotEmpty()) HomeJobAdapter.loadAdImage(findViewById<ImageView>(R.id.detail_card_image), w.avatar)
        }
        titleView.textSize = 20f * scale

        val favBtn = findViewById<MaterialButton>(R.id.detail_fav_btn)
        fun showFav() { favBtn.text = (if (isFavorite()) "★ " else "☆ ") + I18n.t("my_favorite") }
        showFav()
        favBtn.setOnClickListener { toggleFavorite(); showFav() }

        findViewById<MaterialButton>(R.id.detail_chat_btn).apply {
            text = I18n.t("detail_chat")
            setOnClickListener {
                startActivity(Intent(this@CardDetailActivity, ChatActivity::class.java).apply {
                    // For a job, the chat partner is publisherId, falling back to the phone when
                    // publisherId is null. For a worker, it is userId.
                    putExtra("userId", job?.let { it.publisherId ?: it.phone } ?: worker?.userId)
                    putExtra("name", job?.contactName ?: worker?.name)
                    putExtra("avatar", job?.url ?: worker?.avatar)
                })
            }
        }
        findViewById<MaterialButton>(R.id.detail_cancel_btn).apply {
            text = I18n.t("detail_cancel")
            setOnClickListener { finish() }
        }
    }

    /** 收藏的工作是 {"id": …} 对象的数组，收藏的工人是资料键的数组，与 FavoriteActivity 读取的一致 */
    private fun favoriteIndex(): Int {
        val arr = JSONArray(if (job != null) Prefs.favoriteJobsJson else Prefs.favoriteWorkersJson)
        for (i in 0 until arr.length()) {
            // For a job, the entry must be an object whose id equals the job's id. When job is
            // null, the elvis branch compares the entry as a string against worker's userId.
            val hit = job?.let { arr.optJSONObject(i)?.optLong("id") == it.id } ?: (arr.optString(i) == worker?.userId)
            if (hit) return i
        }
        return -1
    }

    private fun isFavorite() = favoriteIndex() >= 0

    private fun toggleFavorite() {
        val arr = JSONArray(if (job != null) Prefs.favoriteJobsJson else Prefs.favoriteWorkersJson)
        val i = favoriteIndex()
        // JSONArray.remove shifts later entries down. The index is valid because favoriteIndex
        // parsed the same stored string.
        if (i >= 0) arr.remove(i)
        else job?.let { arr.put(JSONObject().put("id", it.id)) } ?: arr.put(worker?.userId)
        if (job != null) Prefs.favoriteJobsJson = arr.toString() else Prefs.favoriteWorkersJson = arr.toString()
    }
}
