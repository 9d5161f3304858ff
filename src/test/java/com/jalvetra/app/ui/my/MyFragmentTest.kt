/*
 * Drives the My tab of the running app: switching language, the today status buttons, and the rows
 * that open dialogs or the favorites screen. openMy launches the app and stores it in activity,
 * which openTab and the assertions then use, so openMy must run first. openTab selects a bottom
 * navigation item and waits until the fragment in the container has a view. dialogTexts reads both
 * the latest AlertDialog's view texts and its list items.
 */
package com.jalvetra.app.ui.my

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.MainActivity
import com.jalvetra.app.R
import com.jalvetra.app.StubServer
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.launchApp
import com.jalvetra.app.resetPrefs
import com.jalvetra.app.texts
import com.jalvetra.app.ui.favorite.FavoriteActivity
import com.jalvetra.app.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
class MyFragmentTest {
    @get:Rule val server = StubServer()
    private lateinit var activity: MainActivity

    @Before fun setUp() {
        resetPrefs()
        Prefs.lang = "zh"
    }

    private fun openTab(id: Int): View {
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = id
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        return activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
    }

    private fun openMy(): View {
        activity = launchApp().get()
        return openTab(R.id.nav_my)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test fun languageSwitchTurnsHomeAndMyToUyghurAndBack() {
        val my = openMy()
        // The switch sets Prefs.lang to ug and relabels the My tab, the bottom navigation and the
        // home screen. Clicking it again on a freshly opened My tab brings the Chinese labels
        // back.
        val switch = my.findViewById<SwitchCompat>(R.id.lang_switch)
        switch.performClick()
        assertEquals("ug", Prefs.lang)
        assertEquals("بۈگۈن بىكارمۇ؟", text(my, R.id.today_status_title))
        assertEquals("مېنىڭ", activity.findViewById<BottomNavigationView>(R.id.bottom_nav).menu.findItem(R.id.nav_my).title)
        assertEquals("ئىشلەي", text(openTab(R.id.nav_home), R.id.btn_work))

        val myAgain = openTab(R.id.nav_my)
        myAgain.findViewById<SwitchCompat>(R.id.lang_switch).performClick()
        assertEquals("今天空不空？", text(myAgain, R.id.today_status_title))
        assertEquals("找工作", text(openTab(R.id.nav_home), R.id.btn_work))
    }

    @Test fun todayStatusReachesTheServerByPhoneAtMostTwiceADay() {
        // The stub's worker has the same phone as Prefs.userPhone, so the status buttons update
        // that worker by phone.
        Prefs.userPhone = "13700000009"
        server.edit {
            getJSONArray("workers").put(JSONObject("""{"id":1,"name":"阿里","phone":"13700000009","city":"喀什","today_status":"unknown","photo_url":""}"""))
        }
        val my = openMy()
        val status = { server.data().getJSONArray("workers").getJSONObject(0).getString("today_status") }
        // Each click reaches the server, and each wait confirms the change arrived before the next
        // click.
        my.findViewById<View>(R.id.btn_today_free).performClick()
        waitUntil { status() == "free" }
        my.findViewById<View>(R.id.btn_today_busy).performClick()
        waitUntil { status() == "busy" }
        // The third change in one day only shows a toast, and Prefs.todayStatus stays busy.
        my.findViewById<View>(R.id.btn_today_free).performClick()
        assertEquals("您已点击两次修改状态 明天再修改 谢谢", ShadowToast.getTextOfLatestToast())
        assertEquals("busy", Prefs.todayStatus)
    }

    private fun dialogTexts(): List<String> {
        // Runs pending main-thread work first, so the latest dialog has been shown and filled
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Adds the items of the dialog's list adapter, or none when the dialog has no list.
        return texts(dialog.window!!.decorView) + (0 until (dialog.listView?.adapter?.count ?: 0)).map { dialog.listView.adapter.getItem(it).toString() }
    }

    @Test fun publishedJobsFavoritesAndContactRows() {
        val my = openMy()
        my.findViewById<View>(R.id.item_published).performClick()
        // With no published jobs the dialog says so. Once myPublishedJobsJson holds one job, the
        // next click lists it as type, salary, city and date joined by spaces.
        assertTrue(dialogTexts().contains("暂无发布内容"))

        Prefs.myPublishedJobsJson = """[{"id":1,"jobType":"电工","salary":"月:5000","city":"喀什","workDate":"1月2日"}]"""
        my.findViewById<View>(R.id.item_published).performClick()
        assertTrue(dialogTexts().contains("电工 月:5000 喀什 1月2日"))

        // The contact row opens a dialog whose texts include the phone line.
        my.findViewById<View>(R.id.item_contact).performClick()
        assertTrue(dialogTexts().contains("تېلېفون : 10000000000"))

        // The favorites row starts FavoriteActivity instead of opening a dialog.
        my.findViewById<View>(R.id.item_favorite).performClick()
        assertEquals(FavoriteActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
