/*
 * Drives SignupActivity under Robolectric against a StubServer rule, with Prefs reset and set to
 * Chinese before each test. The fill and submit helpers type a form and click the button. Each
 * test then checks the latest toast, whether the screen is finishing, what reached the stub
 * server's workers array and what Prefs keeps. One test covers a saved signup and its prefill on
 * reopening, and the other covers blank-field rejections and the daily limit.
 */
package com.jalvetra.app.ui.signup

import android.widget.AutoCompleteTextView
import android.widget.EditText
import com.jalvetra.app.R
import com.jalvetra.app.StubServer
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.resetPrefs
import com.jalvetra.app.ui.release.openFromHome
import com.jalvetra.app.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignupActivityTest {
    @get:Rule val server = StubServer()

    @Before fun setUp() {
        resetPrefs()
        // The expected toasts and prefilled values are the Chinese texts, so the language must be
        // set before any screen opens.
        Prefs.lang = "zh"
    }

    /**
     * The defaults form a valid signup, and age and city are always the same; the city is typed in
     * Uyghur script, so the tests can see it stored in Chinese.
     */
    private fun SignupActivity.fill(name: String = "阿里", phone: String = "13700000001", skill: String = "电工") {
        findViewById<EditText>(R.id.signup_name).setText(name)
        findViewById<EditText>(R.id.signup_age).setText("30")
        findViewById<AutoCompleteTextView>(R.id.signup_city).setText("قەشقەر")
        findViewById<EditText>(R.id.signup_phone).setText(phone)
        findViewById<AutoCompleteTextView>(R.id.signup_skill).setText(skill)
    }

    private fun SignupActivity.submit() = findViewById<android.view.View>(R.id.signup_btn).performClick()

    private fun serverWorkers() = server.data().getJSONArray("workers")

    @Test fun signupIsStoredPublishedAndFillsTheFormNextTime() {
        val screen = openFromHome(R.id.btn_work, SignupActivity::class.java)
        screen.fill()
        screen.submit()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // The upload can finish after the click returns, so this waits for exactly one worker on
        // the stub server before reading it.
        waitUntil { serverWorkers().length() == 1 }
        val worker = serverWorkers().getJSONObject(0)
        // The city arrives as "喀什" although "قەشقەر" was typed, so the city is normalized to its
        // Chinese entry before publishing.
        assertEquals(listOf("阿里", "喀什", "13700000001", "电工"), listOf("name", "city", "phone", "skill").map { worker.getString(it) })
        assertEquals("13700000001", Prefs.userPhone)
        assertEquals("阿里", JSONObject(Prefs.myWorkInfoJson).getString("name"))

        // A second open must prefill the form from the saved Prefs data, and with lang "zh" the
        // city is shown in Chinese.
        val again = openFromHome(R.id.btn_work, SignupActivity::class.java)
        assertEquals("阿里", again.findViewById<EditText>(R.id.signup_name).text.toString())
        assertEquals("喀什", again.findViewById<AutoCompleteTextView>(R.id.signup_city).text.toString())
        assertEquals("电工", again.findViewById<AutoCompleteTextView>(R.id.signup_skill).text.toString())
    }

    @Test fun missingNamePhoneOrSkillAsksForItAndTheThirdSignupIsRefused() {
        val screen = openFromHome(R.id.btn_work, SignupActivity::class.java)
        // Each case blanks one field in turn. A skill of a single space still gets the skill
        // prompt, so a blank skill counts as missing.
        for ((form, toast) in listOf(Triple("", "1", "电工") to "请填写姓名", Triple("阿里", "", "电工") to "请填写电话",
                Triple("阿里", "1", " ") to "请填写工种")) {
            screen.fill(form.first, form.second, form.third)
            screen.submit()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        assertFalse(screen.isFinishing)

        // Two status changes already used up the daily limit that the toast names, so the third
        // signup stores nothing locally and uploads nothing.
        repeat(2) { Prefs.incrementStatusCount() }
        screen.fill()
        screen.submit()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("每天只能发布2次工作卡"))
        assertEquals("", Prefs.loadSignupData())
        assertEquals(0, serverWorkers().length())
    }
}
