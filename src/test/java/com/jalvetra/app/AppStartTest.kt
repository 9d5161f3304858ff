/*
 * Robolectric tests that launch the app against the stub server and check start-up. The splash
 * leads to the home tab, a visit is tracked, this device's jobs are fetched, and an unread admin
 * reply is shown and marked read. An update offer can install, be cancelled, be deferred or fail.
 * Each test gets fresh server data from StubServer and empty Prefs from resetPrefs. It edits the
 * data or files before launchApp, then uses waitUntil to run the main looper until background
 * results arrive.
 */
package com.jalvetra.app

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val server = StubServer()

    @Before fun setUp() = resetPrefs()

    @Test fun startsPastSplashOnHomeAndFetchesMyPublishedJobs() {
        // The stored job carries this device id, so it should come back as this device's only
        // published job.
        Prefs.deviceId = "dev-me"
        server.edit {
            getJSONArray("jobs").put(org.json.JSONObject("""{"id":9,"device_id":"dev-me","job_type":"电工","salary":"300","city":"喀什",
                "contact_name":"我","phone":"13800000000","work_date":"","address":"","image_url":"","status":0,"create_time":1}"""))
        }
        val activity = launchApp().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(R.id.nav_home, nav.selectedItemId)
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }
        assertTrue(Prefs.isLoginDone)
        assertTrue(Prefs.deviceId.isNotEmpty())
        waitUntil { server.data().getJSONArray("visits").length() == 1 }
        val mine = org.json.JSONArray(Prefs.myPublishedJobsJson)
        assertEquals(listOf(9L), (0 until mine.length()).map { mine.getJSONObject(it).getLong("id") })
    }

    @Test fun leavingDuringTheSplashWaitsForTheReturn() {
        val app = RuntimeEnvironment.getApplication()
        // The activity is paused and stopped before the looper runs past the 1200 ms splash. The
        // main screen must not appear while stopped, and must appear once the activity restarts.
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        assertNull(controller.get().findViewById(R.id.bottom_nav))
        controller.restart().start().resume()
        waitUntil { controller.get().findViewById<View>(R.id.bottom_nav) != null }
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)?.text.toString()

    @Test fun adminReplyShowsAndOkMarksItRead() {
        Prefs.deviceId = "dev-r"
        server.edit {
            getJSONArray("feedback").put(org.json.JSONObject("""{"id":5,"device_id":"dev-r","content":"?","reply":"已经处理","read":false}"""))
        }
        launchApp()
        // The dialog appears by itself because the stored entry for this device has a reply and
        // read set to false.
        waitUntil { latestAlert()?.isShowing == true }
        val dialog = latestAlert()!!
        assertEquals("已经处理", dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { server.data().getJSONArray("feedback").getJSONObject(0).getBoolean("read") }
    }

    private fun launchWithUpdate(): MainActivity {
        // A release file naming version 33 triggers the update offer, whose message ends in v33.
        // The tests expect appVersion to stay 32 unless the install goes ahead.
        File(server.filesDir, "jalvetra-release.json").writeText("""{"latestVersionCode": 33}""")
        val activity = launchApp().get()
        waitUntil { latestAlert()?.message()?.endsWith("v33") == true }
        return activity
    }

    @Test fun updateNowDownloadsTheApkAndHandsItToTheInstaller() {
        val activity = launchWithUpdate()
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The install intent starts only after the download finishes, so the test waits for it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content", install.data!!.scheme)
        assertEquals("com.jalvetra.app.fileprovider", install.data!!.authority)
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "jalvetra_update.apk")
        // The downloaded file must have the same text as the server's jalvetra.apk, and appVersion
        // moves to 33.
        assertEquals(File(server.filesDir, "jalvetra.apk").readText(), apk.readText())
        assertEquals(33, Prefs.appVersion)
    }

    @Test fun cancellingTheDownloadHandsNothingToTheInstaller() {
        val activity = launchWithUpdate()
        val update = latestAlert()!!
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // one task at a time, so the cancel is tapped before the download's own tasks run
        while (latestAlert() === update) shadowOf(Looper.getMainLooper()).runOneTask()
        // The newest dialog is now the download's own dialog, and its negative button cancels.
        latestAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The sleep gives the download thread time to finish, so a late install start would be
        // caught. waitUntil { true } then runs the main looper once.
        Thread.sleep(1000)
        waitUntil { true }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(32, Prefs.appVersion)
    }

    @Test fun updateLaterClosesTheDialog() {
        val activity = launchWithUpdate()
        val dialog = latestAlert()!!
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { !dialog.isShowing }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test fun failedDownloadShowsAToast() {
        val activity = launchWithUpdate()
        // Stopping the server before the tap makes the download fail. That must show a toast
        // starting with 下载失败 and leave appVersion at 32.
        server.stop()
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("下载失败") == true }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(32, Prefs.appVersion)
    }
}
