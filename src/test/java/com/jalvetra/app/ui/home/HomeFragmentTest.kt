/*
 * Runs the whole app against StubServer and checks the home screen's job and worker lists. setUp
 * seeds three jobs and three workers; one job's city is written in Uyghur, and create_time offsets
 * fix the order. open launches the app and waits until the recycler has an adapter and the
 * fragment's private loadJob, read by reflection, has completed. pickCity and the refresh tests
 * wait on that same job after each reload. Rows are read by binding each adapter position, so the
 * assertions see what a user sees: masked phones, status colours, the city filter, the call dialog
 * and the ban check.
 */
package com.jalvetra.app.ui.home

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvetra.app.MainActivity
import com.jalvetra.app.R
import com.jalvetra.app.StubServer
import com.jalvetra.app.bindItem
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.launchApp
import com.jalvetra.app.resetPrefs
import com.jalvetra.app.texts
import com.jalvetra.app.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule val server = StubServer()
    private lateinit var activity: MainActivity

    @Before fun setUp() {
        resetPrefs()
        Prefs.lang = "zh"
        server.edit {
            val jobs = getJSONArray("jobs")
            jobs.put(job(2, "电工", "喀什", "13812345601", 3_000))
            jobs.put(job(3, "木工", "伊宁", "13812345602", 2_000))
            jobs.put(job(4, "保姆", "قەشقەر", "13812345603", 1_000)) // 喀什 in Uyghur
            val workers = getJSONArray("workers")
            workers.put(worker(1, "阿里", "喀什", "13700000001", "free"))
            workers.put(worker(2, "古丽", "伊宁", "13700000002", "busy"))
            workers.put(worker(3, "王五", "伊宁", "13700000003", "unknown"))
        }
    }

    /**
     * create_time is a large base plus the given offset, and a larger offset shows earlier: 3000
     * (电工), then 2000 (木工), then 1000 (保姆). These jobs have status 0, while the ad card in the
     * stub data has status 1.
     */
    private fun job(id: Int, type: String, city: String, phone: String, time: Long) = JSONObject(mapOf(
        "id" to id, "user_id" to 0, "device_id" to "d$id", "job_type" to type, "salary" to "300", "city" to city,
        "contact_name" to "联系人$id", "phone" to phone, "work_date" to "1月2日", "address" to "", "image_url" to "",
        "status" to 0, "create_time" to 1_800_000_000_000 + time))

    /**
     * All seeded workers share age 30 and skill 电工; only name, city, phone and today_status
     * differ.
     */
    private fun worker(id: Int, name: String, city: String, phone: String, status: String) = JSONObject(mapOf(
        "id" to id, "device_id" to "w$id", "name" to name, "age" to "30", "gender" to "", "phone" to phone,
        "city" to city, "skill" to "电工", "intro" to "", "photo_url" to "", "today_status" to status))

    private fun open() {
        activity = launchApp().get()
        // Waits in two steps: the list must have an adapter before the load job is checked.
        waitUntil { recycler().adapter != null }
        waitLoaded()
    }

    /** Waits for the screen's current load of both lists to finish. */
    private fun waitLoaded() = waitUntil {
        // loadJob is private, so it is read through reflection. A null job counts as not loaded,
        // so the wait lasts until a load has both started and completed.
        val job = HomeFragment::class.java.getDeclaredField("loadJob").apply { isAccessible = true }.get(fragment())
        (job as kotlinx.coroutines.Job?)?.isCompleted == true
    }

    private fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment
    private fun recycler() = fragment().requireView().findViewById<RecyclerView>(R.id.recycler)
    private fun tab(i: Int) = fragment().requireView().findViewById<LinearLayout>(R.id.tabs).getChildAt(i)

    private fun item(i: Int) = bindItem(recycler(), i)

    /**
     * Each row is the list of non-empty texts in the bound item view. Index 0 is the card's first
     * text, which is the job type or the worker name.
     */
    private fun items() = (0 until recycler().adapter!!.itemCount).map { texts(item(it)).filter(String::isNotEmpty) }

    private fun refresh() {
        val layout = fragment().requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
        // The refresh listener is held in the private mListener field, so the test calls its
        // onRefresh directly to trigger the reload a pull would start.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test fun jobsTabShowsNewestFirstInTwoColumnsWithMaskedPhonesAndTheAd() {
        // This locally published job has createTime 1, which is older than every server job, so it
        // ends up last.
        Prefs.publishedJobsJson = """[{"id":99,"jobType":"厨师","salary":"200","city":"伊宁","phone":"13500000000","createTime":1}]"""
        open()
        assertEquals(2, (recycler().layoutManager as GridLayoutManager).spanCount)
        // Five items: the three server jobs, the ad card at position 3 and the local job at
        // position 4.
        assertEquals(5, recycler().adapter!!.itemCount)
        val shown = items()
        assertEquals(listOf("电工", "木工", "保姆"), shown.take(3).map { it[0] })
        // Phones keep the first three and last two digits, so 13812345601 shows as 138******01.
        assertTrue(shown[0].contains("138******01"))
        assertEquals("厨师", shown[4][0])
        // the seeded ad card (status 1) shows only its image
        val ad = item(3)
        assertEquals(View.GONE, ad.findViewById<View>(R.id.item_job_container).visibility)
        val image = ad.findViewById<ImageView>(R.id.item_job_ad_image)
        assertEquals(View.VISIBLE, image.visibility)
        waitUntil { image.drawable != null }
    }

    @Test fun workersTabShowsTodayStatusInItsColour() {
        // A local profile with todayStatus free joins the list after the server workers.
        Prefs.workerProfilesJson = """{"local":{"name":"本机","skill":"木工","city":"喀什","phone":"13300000000","todayStatus":"free"}}"""
        open()
        tab(1).performClick()
        waitUntil { recycler().adapter is HomeWorkerAdapter }
        val names = items().map { it[0] }
        // The server workers show in the order ids 3, 2, 1, and the local profile comes last.
        assertEquals(listOf("王五", "古丽", "阿里", "本机"), names)
        // Each status has its own colour resource: unknown, busy and free in rows 0, 1 and 2.
        val colour = { i: Int -> item(i).findViewById<TextView>(R.id.item_worker_today).currentTextColor }
        assertEquals(activity.getColor(R.color.today_unknown), colour(0))
        assertEquals(activity.getColor(R.color.today_busy), colour(1))
        assertEquals(activity.getColor(R.color.today_free), colour(2))
        assertTrue(items()[2].contains("137******01"))
    }

    /**
     * The first tab opens the city dialog. Position 0 is the entry that clears the filter, and
     * city i of AreaData.xinjiangCities sits at position i + 1.
     */
    private fun pickCity(position: Int) {
        tab(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, position, 0)
        waitLoaded()
    }

    @Test fun cityPickerFiltersBothListsInEitherLanguageAndAllClearsIt() {
        // A fourth worker is stored under the Uyghur spelling of 喀什, so the worker list also tests
        // a match in either language.
        server.edit { getJSONArray("workers").put(worker(4, "米娜", "قەشقەر", "13700000004", "free")) }
        open()
        pickCity(AreaData.xinjiangCities.indexOf("喀什") + 1)
        // Filtering by 喀什 keeps 电工 (喀什) and 保姆 (قەشقەر) and drops 木工 and the ad card.
        assertEquals(2, recycler().adapter!!.itemCount)
        assertEquals(listOf("电工", "保姆"), items().map { it[0] })
        tab(1).performClick()
        assertEquals(setOf("阿里", "米娜"), items().map { it[0] }.toSet())
        // Position 0 clears the filter, which brings back the three jobs plus the ad card.
        pickCity(0)
        assertEquals(4, recycler().adapter!!.itemCount)
    }

    @Test fun pullToRefreshReloadsAndTheCacheServesWhenTheServerIsDown() {
        open()
        // The new job has the largest offset, 9000, so after the refresh it is the fifth item and
        // the first row.
        server.edit { getJSONArray("jobs").put(job(5, "司机", "哈密", "13812345605", 9_000)) }
        refresh()
        waitLoaded()
        assertEquals(5, recycler().adapter!!.itemCount)
        assertEquals("司机", items()[0][0])

        server.stop()
        refresh()
        waitLoaded()
        // With the server down, the reload still fills both lists from the cache, and the workers
        // tab still shows all three.
        tab(1).performClick()
        assertEquals(3, recycler().adapter!!.itemCount)
        tab(2).performClick()
        // the cache keeps the plain jobs, without the ad's image flag
        assertEquals(listOf("司机", "电工", "木工", "保姆", "广告"), items().map { it[0] })
    }

    /**
     * Searches the latest dialog's view tree depth first for a Button with the given text; the !!
     * fails the test when none is found.
     */
    private fun callDialogButton(text: String): Button {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        fun find(v: View): Button? = if (v is Button && v.text == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(root)!!
    }

    @Test fun callShowsTheMaskedPhoneThenDialsTheFullNumberAndLogsIt() {
        open()
        // Tapping job 2 opens the call dialog, which shows the contact with the masked phone. The
        // dial intent then carries the full number, and the stub records one call.
        item(0).performClick()
        val dialogTexts = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(dialogTexts.any { it.contains("联系人2 (138******01)") })
        callDialogButton("拨打电话").performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13812345601", dial.data.toString())
        // The call may be logged after the dialer has started, so the test waits for it.
        waitUntil { server.data().getJSONArray("calls").length() == 1 }
    }

    @Test fun bannedDeviceGetsTheToastAndNoDialer() {
        // The device id is set before launch and is listed as banned on the stub. Tapping call
        // then shows the ban toast, starts no activity and logs no call.
        Prefs.deviceId = "banned-dev"
        server.edit { getJSONArray("banned").put("banned-dev") }
        open()
        // The ban is also checked when calling from a worker card.
        tab(1).performClick()
        item(0).performClick()
        callDialogButton("拨打电话").performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您的设备已被限制|چەكلەنگەن" }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(0, server.data().getJSONArray("calls").length())
    }
}
