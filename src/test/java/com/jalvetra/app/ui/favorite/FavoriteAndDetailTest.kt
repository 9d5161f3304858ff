/*
 * Checks the favorites list and the card detail it opens, using only Prefs: setUp stores two
 * published jobs by id, one worker profile under the key w1, and that worker as a favorite.
 * openFirstFavorite launches FavoriteActivity, asserts it holds exactly one card, taps it and
 * builds CardDetailActivity from the intent the tap started. The two tests differ only in whether
 * a favorite job is set, and that decides whether the single card is the job or the worker.
 */
package com.jalvetra.app.ui.favorite

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.bindItem
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.resetPrefs
import com.jalvetra.app.texts
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.ui.detail.CardDetailActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoriteAndDetailTest {
    @Before fun setUp() {
        resetPrefs()
        Prefs.lang = "zh"
        // Neither job has a supplement field, so the detail for job 11 shows the placeholder 工作补充:
        // 未填写.
        Prefs.publishedJobsJson = """[{"id":11,"jobType":"电工","salary":"300","city":"喀什","contactName":"张三","phone":"13812345678","date":"1月2日"},
            {"id":12,"jobType":"木工","salary":"200","city":"伊宁","contactName":"李四","phone":"13900000000"}]"""
        Prefs.workerProfilesJson = """{"w1":{"name":"阿里","age":"30","city":"喀什","phone":"13700000001","skill":"电工"}}"""
        Prefs.favoriteWorkersJson = """["w1"]"""
    }

    /** Opens the favorites and taps the first card; returns the detail it starts. */
    private fun openFirstFavorite(): Pair<Intent, CardDetailActivity> {
        val favorites = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        val list = favorites.findViewById<RecyclerView>(R.id.simple_list_recycler)
        assertEquals(1, list.adapter!!.itemCount)
        bindItem(list, 0).performClick()
        val intent = shadowOf(favorites).nextStartedActivity
        return intent to Robolectric.buildActivity(CardDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Collects the texts of the detail's field rows, so the tests can match whole label-and-value
     * strings.
     */
    private fun CardDetailActivity.fields() = texts(findViewById<LinearLayout>(R.id.detail_content_layout))

    @Test fun favoriteJobOpensItsDetailWithToggleChatAndBack() {
        // The favorite holds only the id; the type, contact and phone shown in the detail come
        // from the entry with id 11 in publishedJobsJson.
        Prefs.favoriteJobsJson = """[{"id":11}]"""
        val (intent, detail) = openFirstFavorite()
        assertEquals("job", intent.getStringExtra("type"))
        assertTrue(detail.fields().containsAll(listOf("工种: 电工", "联系人: 张三", "手机号: 13812345678", "工作补充: 未填写")))

        // The favorite button toggles: the first click removes id 11 from favoriteJobsJson and the
        // second adds an entry with id 11 back.
        val fav = detail.findViewById<View>(R.id.detail_fav_btn)
        fav.performClick()
        assertEquals(0, JSONArray(Prefs.favoriteJobsJson).length())
        fav.performClick()
        assertEquals(11L, JSONArray(Prefs.favoriteJobsJson).getJSONObject(0).getLong("id"))

        // Chat starts with the job's contact name, and the cancel button finishes the detail.
        detail.findViewById<View>(R.id.detail_chat_btn).performClick()
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("张三", chat.getStringExtra("name"))
        detail.findViewById<View>(R.id.detail_cancel_btn).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test fun withoutFavoriteJobsTheFavoriteWorkersShow() {
        // With no favorite jobs, the single card is worker w1, so the intent's type is worker.
        val (intent, detail) = openFirstFavorite()
        assertEquals("worker", intent.getStringExtra("type"))
        assertTrue(detail.fields().containsAll(listOf("姓名: 阿里", "擅长工种: 电工", "年龄: 30")))
        // Unfavoriting the worker leaves an empty array. Chat for a worker passes the profile key
        // w1 as userId.
        detail.findViewById<View>(R.id.detail_fav_btn).performClick()
        assertEquals("[]", Prefs.favoriteWorkersJson)
        detail.findViewById<View>(R.id.detail_chat_btn).performClick()
        assertEquals("w1", shadowOf(detail).nextStartedActivity.getStringExtra("userId"))
    }
}
