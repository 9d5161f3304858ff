/*
 * Shows the home screen: a two-column grid that lists either job posts or worker profiles,
 * switched by tab buttons and narrowed by an optional city picker. loadData fetches jobs and then
 * workers from AppRepository in one coroutine. When a response code is not 0 it reads a Prefs
 * cache instead, then merges locally saved entries from Prefs, applies the city filter and hands
 * the list for the current mode to an adapter that is kept between loads. jobList, workerList,
 * homeMode and selectedCity are shared by loadData, switchMode and updateTabsUi, and updateTabsUi
 * finds the tabs by child index, so buildTabs must run first. Tapping a card opens a dialog that
 * checks a ban flag, opens the dialer and logs the call.
 */
package com.jalvetra.app.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.graphics.Color
import android.graphics.Typeface

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.JobCard
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.WorkerCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.JobCardResponse
import com.jalvetra.app.data.api.WorkerResponse
import com.jalvetra.app.data.parseJobFromJson
import com.jalvetra.app.ui.release.ReleaseActivity
import com.jalvetra.app.ui.signup.SignupActivity
import com.jalvetra.app.util.I18n

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class HomeFragment : Fragment() {

    private lateinit var recycler: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var tabsLayout: LinearLayout

    /**
     * Holds "work" or "people"; loadData and switchMode treat any value other than "work" as
     * people mode.
     */
    private var homeMode = "work"
    /**
     * Both lists are cleared and refilled in place on each load, and the first adapter of each
     * kind is given this same list object.
     */
    private val jobList = mutableListOf<JobCard>()
    private val workerList = mutableListOf<WorkerCard>()

    // Persistent adapters — not recreated on each update
    private var jobAdapter: HomeJobAdapter? = null
    private var workerAdapter: HomeWorkerAdapter? = null

    // Track if data has been loaded at least once
    private var dataLoaded = false

    // City filter for home screen
    private var selectedCity: String = ""

    /**
     * The coroutine of the most recent loadData call, kept so the next call can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * Created on first use and then reused for fetches, ban checks and call logging.
     */
    private val repository by lazy { AppRepository() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tabs are built before the first loadData so that updateTabsUi, run at the end of the
        // load, finds the three tab children.
        recycler = view.findViewById(R.id.recycler)
        refresh = view.findViewById(R.id.refresh)
        tabsLayout = view.findViewById(R.id.tabs)

        val btnWork = view.findViewById<MaterialButton>(R.id.btn_work)
        val btnRelease = view.findViewById<MaterialButton>(R.id.btn_release)

        btnWork.text = I18n.t("home_work_btn")
        btnRelease.text = I18n.t("home_release_btn")

        // Scale buttons text based on language
        val scale = I18n.textScale
        // For example, a textScale of 1.5 gives 21sp for the work button and 18sp for the release
        // button.
        btnWork.textSize = 14f * scale
        btnRelease.textSize = 12f * scale

        btnWork.setOnClickListener {
            startActivity(Intent(requireContext(), SignupActivity::class.java))
        }

        btnRelease.setOnClickListener {
            startActivity(Intent(requireContext(), ReleaseActivity::class.java))
        }

        // Build tabs - text will be set by buildTabs
        buildTabs()

        recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        loadData()

        refresh.setOnRefreshListener {
            refresh.isRefreshing = true
            loadData()
            // The spinner is cleared after a fixed 600 ms, whether or not loadData has finished by
            // then.
            refresh.postDelayed({ refresh.isRefreshing = false }, 600)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reload data when returning to this screen
        if (dataLoaded) {
            loadData()
        }
    }

    /**
     * Rebuilds the strip as three TextViews in fixed order: index 0 opens the city picker, index 1
     * shows people and index 2 shows work. If an inflated view is not a TextView the method
     * returns early and leaves fewer children, and updateTabsUi then skips the highlight.
     */
    private fun buildTabs() {
        tabsLayout.removeAllViews()
        val locationBtn = LayoutInflater.from(requireContext()).inflate(
            android.R.layout.simple_list_item_1, tabsLayout, false) as? TextView ?: return
        locationBtn.text = if (selectedCity.isEmpty()) I18n.t("select_city") + " ▼" else I18n.getDisplayCity(selectedCity) + " ▼"
        locationBtn.setPadding(40, 24, 40, 24)
        // The size is halved for "ug": with a textScale of 1.2 the result is 16 × 1.2 / 2 = 9.6sp,
        // and 19.2sp in any other language.
        locationBtn.textSize = 16f * I18n.textScale / (if (Prefs.lang == "ug") 2f else 1f)
        // Click handler for city picker
        locationBtn.setOnClickListener {
            showCityPicker(locationBtn)
        }
        tabsLayout.addView(locationBtn)

        val findPeopleBtn = LayoutInflater.from(requireContext()).inflate(
            android.R.layout.simple_list_item_1, tabsLayout, false) as? TextView ?: return
        findPeopleBtn.text = I18n.t("home_tab_find_people")
        findPeopleBtn.setPadding(40, 24, 40, 24)
        findPeopleBtn.textSize = 16f * I18n.textScale
        findPeopleBtn.setOnClickListener {
            // Tapping the tab that is already active does nothing; switching only swaps the
            // adapter and does not fetch.
            if (homeMode != "people") {
                homeMode = "people"
                switchMode()
            }
        }
        tabsLayout.addView(findPeopleBtn)

        val findWorkBtn = LayoutInflater.from(requireContext()).inflate(
            android.R.layout.simple_list_item_1, tabsLayout, false) as? TextView ?: return
        findWorkBtn.text = I18n.t("home_tab_find_work")
        findWorkBtn.setPadding(40, 24, 40, 24)
        findWorkBtn.textSize = 16f * I18n.textScale
        findWorkBtn.setOnClickListener {
            if (homeMode != "work") {
                homeMode = "work"
                switchMode()
            }
        }
        tabsLayout.addView(findWorkBtn)
    }

    private fun showCityPicker(locationBtn: TextView) {
        // Entry 0 means all cities, and entry i + 1 maps to AreaData.xinjiangCities[i], so the
        // dialog list is one longer than the city list.
        val options = Array(AreaData.xinjiangCities.size + 1) { "" }
        options[0] = I18n.t("home_tab_location_all")
        for (i in AreaData.xinjiangCities.indices) {
            options[i + 1] = I18n.getCityOption(i)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(I18n.t("release_city_placeholder"))
            .setItems(options) { _, which ->
                val city = if (which == 0) "" else AreaData.xinjiangCities[which - 1]
                selectedCity = city
                locationBtn.text = if (city.isEmpty()) I18n.t("home_tab_location_all") else I18n.getDisplayCity(selectedCity)
                // Reload data with city filter
                loadData()
            }
            .show()
    }

    /**
     * Refreshes the city label on child 0, clears the background of every tab from index 1 on,
     * then marks the tab for homeMode in gray.
     */
    private fun updateTabsUi() {
        // Update location button text
        val locationBtn = tabsLayout.getChildAt(0) as? TextView
        locationBtn?.text = if (selectedCity.isEmpty()) I18n.t("home_tab_location_all") else I18n.getDisplayCity(selectedCity)

        for (i in 1 until tabsLayout.childCount) {
            (tabsLayout.getChildAt(i) as? TextView)?.setBackgroundResource(0)
        }
        // "people" highlights child 1, and any other mode highlights child 2.
        val activeIndex = if (homeMode == "people") 1 else 2
        val active = tabsLayout.getChildAt(activeIndex) as? TextView ?: return
        active.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_border))
    }

    private fun loadData() {
        // Cancelling the previous run keeps two loads from clearing and refilling jobList and
        // workerList at the same time. Only the latest request fills the lists.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            // Load jobs from API
            val jobsResponse = repository.getJobs()
            // The API result replaces the whole list; if the code is not 0 the list is rebuilt
            // from the cache instead.
            jobList.clear()
            if (jobsResponse.code == 0) {
                (jobsResponse.data ?: emptyList()).forEach { job ->
                    val isAds = job.device_id == "adscard"
                    jobList.add(JobCard(
                        id = job.id,
                        url = if (isAds) job.image_url ?: "" else "",
                        desc = if (isAds) "" else "${job.job_type} ${job.salary}${I18n.t("salary_unit")}",
                        jobType = if (isAds) "广告" else job.job_type,
                        salary = job.salary,
                        date = job.work_date,
                        city = job.city,
                        contactName = job.contact_name,
                        phone = job.phone,
                        address = if (isAds) job.address ?: "" else "",
                        isAds = isAds && job.status == 1,
                        createTime = job.create_time
                    ))
                }
                // Only a successful response overwrites the cache. The cache leaves out device_id,
                // image_url, address and status, so ads read back from it appear as plain cards
                // with an empty url and address.
                saveJobsCache(jobsResponse.data ?: emptyList())
            } else {
                loadJobsCache()
            }

            // Merge local jobs
            loadLocalJobs()

            // Sort by newest first
            if (jobList.size > 1) {
                // sortByDescending is stable, so cards with equal createTime keep their merge
                // order, with API or cache entries ahead of local ones.
                jobList.sortByDescending { it.createTime }
            }

            // Apply city filter if set
            if (selectedCity.isNotEmpty()) {
                // Jobs whose city does not normalize to exactly the selected city name are
                // dropped.
                val filtered = jobList.filter { I18n.normalizeCity(it.city) == selectedCity }
                jobList.clear()
                jobList.addAll(filtered)
            }

            // Load workers from API
            val workersResponse = repository.getWorkers()
            workerList.clear()
            if (workersResponse.code == 0) {
                (workersResponse.data ?: emptyList()).forEach { worker ->
                    val isAds = worker.device_id == "adscard"
                    workerList.add(WorkerCard(
                        userId = if (isAds) "adscard" else worker.id.toString(),
                        name = worker.name,
                        avatar = if (isAds && worker.photo_url.isNotEmpty()) worker.photo_url else "",
                        info = if (isAds) "adscard" else worker.skill,
                        city = worker.city,
                        phone = worker.phone,
                        age = worker.age,
                        gender = worker.gender,
                        intro = worker.intro ?: "",
                        displaySkill = I18n.getDisplaySkills(worker.skill),
                        displayCity = I18n.getDisplayCity(worker.city),
                        todayStatus = worker.today_status
                    ))
                }
                // The workers cache keeps id, name, skill, city, phone, age and today_status only,
                // so avatar, gender and intro come back empty from it.
                saveWorkersCache(workersResponse.data ?: emptyList())
            } else {
                loadWorkersCache()
            }

            // Merge local workers
            loadLocalWorkers()

            // Apply city filter if set
            if (selectedCity.isNotEmpty()) {
                val filtered = workerList.filter { I18n.normalizeCity(it.city) == selectedCity }
                workerList.clear()
                workerList.addAll(filtered)
            }

            // Set even when both responses failed and the caches were empty, so later resumes
            // still reload.
            dataLoaded = true

            withContext(Dispatchers.Main) {
                // If the fragment was detached during the load, the lists stay updated but no view
                // is touched.
                if (!isAdded) return@withContext
                // Create or update adapter
                if (homeMode == "work") {
                    if (jobAdapter == null) {
                        // The first adapter is handed the live jobList. Later updates pass a
                        // toList() snapshot, so clearing jobList on the next load does not change
                        // what is displayed.
                        jobAdapter = HomeJobAdapter(jobList) { job ->
                            showJobCallDialog(job)
                        }
                        recycler.adapter = jobAdapter
                    } else {
                        // A view recreated for this fragment starts without an adapter.
                        if (recycler.adapter !== jobAdapter) recycler.adapter = jobAdapter
                        jobAdapter?.update(jobList.toList())
                    }
                } else {
                    if (workerAdapter == null) {
                        // Same rule as for jobs: the first worker adapter gets the live workerList
                        // and later updates pass snapshots.
                        workerAdapter = HomeWorkerAdapter(workerList) { worker ->
                            showWorkerCallDialog(worker)
                        }
                        recycler.adapter = workerAdapter
                    } else {
                        if (recycler.adapter !== workerAdapter) recycler.adapter = workerAdapter
                        workerAdapter?.update(workerList.toList())
                    }
                }
                updateTabsUi()
            }
        }
    }

    /**
     * Appends jobs from Prefs.publishedJobsJson whose id is not already in jobList, so an API or
     * cache entry wins over a local one with the same id. existingIds is computed once, so
     * repeated ids inside the local array are all added. A parse error ends the merge quietly and
     * keeps the jobs already appended.
     */
    private fun loadLocalJobs() {
        try {
            val json = Prefs.publishedJobsJson
            val arr = JSONArray(json)
            val existingIds = jobList.map { it.id }.toSet()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val job = parseJobFromJson(o)
                if (job.id !in existingIds) {
                    jobList.add(job)
                }
            }
        } catch (_: Exception) {}
        // Apply city filter
        if (selectedCity.isNotEmpty()) {
            val filtered = jobList.filter { I18n.normalizeCity(it.city) == selectedCity }
            jobList.clear()
            jobList.addAll(filtered)
        }
    }

    /**
     * Local profiles are a JSON object keyed by userId, so a key that matches a fetched worker's
     * userId is skipped. The avatar is the first entry of "photos", and todayStatus falls back to
     * Prefs.todayStatus when the profile has none. A parse error stops the loop and keeps the
     * workers already added.
     */
    private fun loadLocalWorkers() {
        try {
            val json = Prefs.workerProfilesJson
            val obj = JSONObject(json)
            val existingIds = workerList.map { it.userId }.toSet()
            val iter = obj.keys()
            while (iter.hasNext()) {
                val userId = iter.next()
                if (userId in existingIds) continue
                val o = obj.getJSONObject(userId)
                workerList.add(WorkerCard(
                    userId = userId,
                    name = o.optString("name", ""),
                    avatar = o.optJSONArray("photos")?.optString(0, "") ?: "",
                    info = o.optString("skill", ""),
                    city = o.optString("city", ""),
                    phone = o.optString("phone", ""),
                    age = o.optString("age", ""),
                    gender = o.optString("gender", ""),
                    intro = o.optString("intro", ""),
                    displaySkill = I18n.getDisplaySkills(o.optString("skill", "")),
                    displayCity = I18n.getDisplayCity(o.optString("city", "")),
                    todayStatus = o.optString("todayStatus", Prefs.todayStatus)
                ))
            }
        } catch (_: Exception) {}
        // Apply city filter
        if (selectedCity.isNotEmpty()) {
            val filtered = workerList.filter { I18n.normalizeCity(it.city) == selectedCity }
            workerList.clear()
            workerList.addAll(filtered)
        }
    }

    /**
     * Shows the lists already loaded for the new mode without fetching. An adapter is created the
     * first time its mode is shown, and updateTabsUi then moves the highlight.
     */
    private fun switchMode() {
        if (homeMode == "work") {
            if (jobAdapter == null) {
                jobAdapter = HomeJobAdapter(jobList) { job -> showJobCallDialog(job) }
            }
            recycler.adapter = jobAdapter
            jobAdapter?.update(jobList.toList())
        } else {
            if (workerAdapter == null) {
                workerAdapter = HomeWorkerAdapter(workerList) { worker -> showWorkerCallDialog(worker) }
            }
            recycler.adapter = workerAdapter
            workerAdapter?.update(workerList.toList())
        }
        updateTabsUi()
    }

    /**
     * Builds the dialog in code: a bold centered message with the worker's name and masked phone,
     * above Cancel and Call buttons of equal weight with a 24px spacer between them.
     */
    private fun showWorkerCallDialog(worker: WorkerCard) {
        val scale = I18n.textScale
        val dialog = AlertDialog.Builder(requireContext()).create()

        val message = I18n.t("call_message") + " " + worker.name + " (" + I18n.maskPhone(worker.phone) + ")"

        val tv = TextView(requireContext()).apply {
            text = message
            textSize = 18f * scale
            setTypeface(null, Typeface.BOLD)
            setPadding(48, 40, 48, 32)
            gravity = Gravity.CENTER
            setTextColor(0xFF222222.toInt())
        }

        val btnCancel = Button(requireContext()).apply {
            text = I18n.t("my_cancel")
            setTextColor(0xFF222222.toInt())
            setTypeface(null, Typeface.BOLD)
            textSize = 16f * scale
            setBackgroundColor(0xFFBDBDBD.toInt())
            setOnClickListener { dialog.dismiss() }
        }

        val btnCall = Button(requireContext()).apply {
            text = I18n.t("call_action")
            setTextColor(Color.BLACK)
            setTypeface(null, Typeface.BOLD)
            textSize = 16f * scale
            setBackgroundColor(0xFF00B578.toInt())
            setOnClickListener {
                dialog.dismiss()
                lifecycleScope.launch {
                    // A failed check yields null and the call goes ahead; only a code of 0 with a
                    // data map whose "banned" is true blocks it.
                    val banResponse = runCatching { repository.checkBan(Prefs.deviceId) }.getOrNull()
                    if (banResponse?.code == 0) {
                        val banData = banResponse.data as? Map<*, *>
                        if (banData?.get("banned") == true) {
                            // A fixed toast is shown and the coroutine ends before any dialing or
                            // logging.
                            Toast.makeText(requireContext(), "您的设备已被限制|چەكلەنگەن", Toast.LENGTH_SHORT).show()
                            return@launch
                        }
                    }
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself, so no call permission is needed.
                        val intent = Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse("tel:${worker.phone}")
                        }
                        startActivity(intent)
                    } catch (_: Exception) {
                        Toast.makeText(requireContext(), "Error", Toast.LENGTH_SHORT).show()
                    }
                    // The call is logged even if the dialer could not be opened, and a logging
                    // failure is ignored.
                    runCatching { repository.logCall(Prefs.deviceId, worker.phone) }
                }
            }
        }

        val btnLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(48, 0, 48, 32)
            addView(btnCancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(View(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(24, 0)
            })
            addView(btnCall, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }

        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(tv)
            addView(btnLayout)
        }
        dialog.setView(layout)
        dialog.show()
    }

    /**
     * Writes a subset of each job's fields as a JSON array under "jobs_cache"; any exception
     * leaves the previous cache in place.
     */
    private fun saveJobsCache(items: List<JobCardResponse>) {
        try {
            val arr = JSONArray()
            for (job in items) {
                val o = JSONObject().apply {
                    put("id", job.id)
                    put("job_type", job.job_type)
                    put("salary", job.salary)
                    put("city", job.city)
                    put("contact_name", job.contact_name)
                    put("phone", job.phone)
                    put("work_date", job.work_date)
                    put("create_time", job.create_time)
                }
                arr.put(o)
            }
            Prefs.saveCache("jobs_cache", arr.toString())
        } catch (_: Exception) {}
    }

    /**
     * An empty string means nothing was cached, and the list then stays empty. optLong gives 0 for
     * a missing id or create_time, so such cards sort last.
     */
    private fun loadJobsCache() {
        try {
            val json = Prefs.loadCache("jobs_cache")
            if (json.isNotEmpty()) {
                val arr = JSONArray(json)
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    jobList.add(JobCard(
                        id = o.optLong("id"),
                        url = "",
                        desc = "",
                        jobType = o.optString("job_type"),
                        salary = o.optString("salary"),
                        date = o.optString("work_date"),
                        city = o.optString("city"),
                        contactName = o.optString("contact_name"),
                        phone = o.optString("phone"),
                        address = "",
                        createTime = o.optLong("create_time")
                    ))
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Stores each worker's id, name, skill, city, phone, age and today_status as a JSON array
     * under "workers_cache".
     */
    private fun saveWorkersCache(items: List<WorkerResponse>) {
        try {
            val arr = JSONArray()
            for (w in items) {
                val o = JSONObject().apply {
                    put("id", w.id)
                    put("name", w.name)
                    put("skill", w.skill)
                    put("city", w.city)
                    put("phone", w.phone)
                    put("age", w.age)
                    put("today_status", w.today_status)
                }
                arr.put(o)
            }
            Prefs.saveCache("workers_cache", arr.toString())
        } catch (_: Exception) {}
    }

    /**
     * Missing fields become empty strings. A missing id becomes userId "0", and a missing
     * today_status becomes "unknown".
     */
    private fun loadWorkersCache() {
        try {
            val json = Prefs.loadCache("workers_cache")
            if (json.isNotEmpty()) {
                val arr = JSONArray(json)
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    workerList.add(WorkerCard(
                        userId = o.optLong("id").toString(),
                        name = o.optString("name"),
                        avatar = "",
                        info = o.optString("skill"),
                        city = o.optString("city"),
                        phone = o.optString("phone"),
                        age = o.optString("age"),
                        gender = "",
                        intro = "",
                        displaySkill = I18n.getDisplaySkills(o.optString("skill")),
                        displayCity = I18n.getDisplayCity(o.optString("city")),
                        todayStatus = o.optString("today_status", "unknown")
                    ))
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Same dialog as showWorkerCallDialog, but it uses the job's contact name and phone for the
     * message, the ban check, the dialer and the call log.
     */
    private fun showJobCallDialog(job: JobCard) {
        val scale = I18n.textScale
        val dialog = AlertDialog.Builder(requireContext()).create()

        val message = I18n.t("call_message") + " " + job.contactName + " (" + I18n.maskPhone(job.phone) + ")"

        val tv = TextView(requireContext()).apply {
            text = message
            textSize = 18f * scale
            setTypeface(null, Typeface.BOLD)
            setPadding(48, 40, 48, 32)
            gravity = Gravity.CENTER
            setTextColor(0xFF222222.toInt())
        }

        val btnCancel = Button(requireContext()).apply {
            text = I18n.t("my_cancel")
            setTextColor(0xFF222222.toInt())
            setTypeface(null, Typeface.BOLD)
            textSize = 16f * scale
            setBackgroundColor(0xFFBDBDBD.toInt())
            setOnClickListener { dialog.dismiss() }
        }

        val btnCall = Button(requireContext()).apply {
            text = I18n.t("call_action")
            setTextColor(Color.BLACK)
            setTypeface(null, Typeface.BOLD)
            textSize = 16f * scale
            setBackgroundColor(0xFF00B578.toInt())
            setOnClickListener {
                dialog.dismiss()
                lifecycleScope.launch {
                    val banResponse = runCatching { repository.checkBan(Prefs.deviceId) }.getOrNull()
                    if (banResponse?.code == 0) {
                        val banData = banResponse.data as? Map<*, *>
                        if (banData?.get("banned") == true) {
                            Toast.makeText(requireContext(), "您的设备已被限制|چەكلەنگەن", Toast.LENGTH_SHORT).show()
                            return@launch
                        }
                    }
                    try {
                        val intent = Intent(Intent.ACTION_DIAL).apply {
                            data = Uri.parse("tel:${job.phone}")
                        }
                        startActivity(intent)
                    } catch (_: Exception) {
                        Toast.makeText(requireContext(), "Error", Toast.LENGTH_SHORT).show()
                    }
                    runCatching { repository.logCall(Prefs.deviceId, job.phone) }
                }
            }
        }

        val btnLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(48, 0, 48, 32)
            addView(btnCancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(View(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(24, 0)
            })
            addView(btnCall, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }

        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(tv)
            addView(btnLayout)
        }
        dialog.setView(layout)
        dialog.show()
    }
}
