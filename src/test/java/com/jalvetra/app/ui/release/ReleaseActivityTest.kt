/*
 * Checks the job release screen as it is reached from home. openFromHome launches the app, taps a
 * home button, checks which activity that starts and builds it from the same intent. fill sets the
 * five fields a post needs, publish taps the release button, and serverJobs lists the stub's jobs
 * without the adscard device's ad card. The tests cover a monthly post, the empty-field checks
 * with the daily limit kept in Prefs, and a post kept in Prefs.pendingJobsJson while the server is
 * down and sent at the next start.
 */
package com.jalvetra.app.ui.release

import android.app.Activity
import android.app.AlertDialog
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import com.jalvetra.app.R
import com.jalvetra.app.StubServer
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.launchApp
import com.jalvetra.app.resetPrefs
import com.jalvetra.app.waitUntil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Opens the screen that a Home button starts, as the user does. */
fun <T : Activity> openFromHome(buttonId: Int, type: Class<T>): T {
    val main = launchApp().get()
    // The button is looked up only after it exists in the home view, so the click does not hit
    // null.
    waitUntil { main.findViewById<android.view.View>(buttonId) != null }
    main.findViewById<android.view.View>(buttonId).performClick()
    val intent = shadowOf(main).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class ReleaseActivityTest {
    @get:Rule val server = StubServer()

    @Before fun setUp() {
        resetPrefs()
        Prefs.lang = "zh"
    }

    private fun ReleaseActivity.fill(type: String = "电工", salary: String = "5000", phone: String = "13812345678") {
        findViewById<AutoCompleteTextView>(R.id.release_job_type).setText(type)
        findViewById<EditText>(R.id.release_salary).setText(salary)
        findViewById<AutoCompleteTextView>(R.id.release_city).setText("喀什")
        findViewById<EditText>(R.id.release_contact).setText("张三")
        findViewById<EditText>(R.id.release_phone).setText(phone)
    }

    private fun ReleaseActivity.publish() = findViewById<android.view.View>(R.id.release_btn).performClick()

    private fun serverJobs() = server.data().getJSONArray("jobs").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        .filter { it.getString("device_id") != "adscard" }

    @Test fun monthlyJobIsPublishedAndStoredAsMine() {
        val screen = openFromHome(R.id.btn_release, ReleaseActivity::class.java)
        val types = screen.findViewById<AutoCompleteTextView>(R.id.release_job_type)
        assertEquals("自己填写", types.adapter.getItem(0))
        // The type list has 65 entries with 自己填写 first; the city, month and day lists have 32, 12
        // and 31 entries.
        assertEquals(65, types.adapter.count)
        assertEquals(32, screen.findViewById<AutoCompleteTextView>(R.id.release_city).adapter.count)
        assertEquals(listOf(12, 31), listOf(R.id.release_month, R.id.release_day).map { screen.findViewById<AutoCompleteTextView>(it).adapter.count })
        // picking "自己填写" clears the field for typing
        types.setText("自己填写")
        // The item click is fired by hand at position 0, on a throwaway ListView holding the same
        // adapter.
        types.onItemClickListener.onItemClick(ListView(screen).apply { adapter = types.adapter }, null, 0, 0)
        assertEquals("", types.text.toString())

        screen.fill()
        // The monthly button makes the salary 5000 reach the server as 月:5000.
        screen.findViewById<android.view.View>(R.id.btn_monthly).performClick()
        screen.publish()
        screen.publish() // a second tap while the first is sent posts nothing more
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val job = serverJobs().single()
        assertEquals("月:5000" to "喀什", job.getString("salary") to job.getString("city"))
        // No date was picked, and the post carries 1月1日.
        assertEquals("1月1日", job.getString("work_date"))
        val mine = JSONArray(Prefs.myPublishedJobsJson).getJSONObject(0)
        // The copy kept as the user's own post has the same id that the server assigned.
        assertEquals(job.getLong("id"), mine.getLong("id"))
    }

    @Test fun emptyFieldAsksForItAndTheFourthPostOfADayIsRefused() {
        val screen = openFromHome(R.id.btn_release, ReleaseActivity::class.java)
        // Fields are checked before anything is sent: an empty phone is reported, and then an
        // empty salary once the phone is filled again.
        screen.fill(phone = "")
        screen.publish()
        assertEquals("请填写电话", ShadowToast.getTextOfLatestToast())
        screen.fill(salary = "")
        screen.publish()
        assertEquals("请填写薪资", ShadowToast.getTextOfLatestToast())

        // Three posts already counted today make the fourth one show the limit toast.
        repeat(3) { Prefs.incrementJobCount() }
        screen.fill()
        screen.publish()
        assertEquals("今天您已发布三个招聘卡 请您明天再发布", ShadowToast.getTextOfLatestToast())
        // Gives any queued send a chance to reach the stub before the stub is checked for no
        // posts.
        waitUntil { true }
        assertEquals(0, serverJobs().size)
    }

    @Test fun jobIsKeptPendingWhenTheServerFailsAndSentAtTheNextStart() {
        val screen = openFromHome(R.id.btn_release, ReleaseActivity::class.java)
        server.stop()
        screen.fill()
        screen.findViewById<android.view.View>(R.id.btn_monthly).performClick()
        screen.publish()
        // With the server down, the job is queued in pendingJobsJson and still added to
        // myPublishedJobsJson.
        waitUntil { JSONArray(Prefs.pendingJobsJson).length() == 1 }
        assertEquals(1, JSONArray(Prefs.myPublishedJobsJson).length())

        server.start()
        // Launching the app again after the server restarts sends the pending job, and the queue
        // becomes [].
        launchApp()
        waitUntil { Prefs.pendingJobsJson == "[]" }
        assertEquals("月:5000", serverJobs().single().getString("salary"))
    }
}
