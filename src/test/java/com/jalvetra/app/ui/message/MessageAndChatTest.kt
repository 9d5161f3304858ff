/*
 * Checks the message tab and the chat screen, both of which read their data from Prefs. conv
 * builds one entry of the conversationsJson object, keyed by user id, with a pinned flag and one
 * message at a given time. openMessages launches the app, switches the bottom navigation to
 * messages and waits for MessageFragment. The chat test builds ChatActivity twice from the same
 * intent to show that a sent message is still there in the new instance.
 */
package com.jalvetra.app.ui.message

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.R
import com.jalvetra.app.StubServer
import com.jalvetra.app.bindItem
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.launchApp
import com.jalvetra.app.resetPrefs
import com.jalvetra.app.texts
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.ui.chat.ChatAdapter
import com.jalvetra.app.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageAndChatTest {
    @get:Rule val server = StubServer()

    @Before fun setUp() {
        resetPrefs()
        Prefs.lang = "zh"
    }

    /**
     * Each seeded message's content is the name followed by 你好, so a row shows the name and that
     * text.
     */
    private fun conv(id: String, name: String, time: Long, pinned: Boolean) =
        """"$id":{"userId":"$id","name":"$name","avatar":"","pinned":$pinned,"messages":[{"from":1,"content":"$name 你好","time":$time}]}"""

    private fun openMessages(): Pair<com.jalvetra.app.MainActivity, View> {
        val activity = launchApp().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_message
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is MessageFragment }
        return activity to activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
    }

    /**
     * Binds every position so each row can be read and clicked like an item on screen.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { bindItem(list, it) }

    @Test fun emptyListSaysSo() {
        val (_, view) = openMessages()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.empty_text).visibility)
        assertEquals("暂无消息", texts(view.findViewById(R.id.empty_text)).single())
    }

    @Test fun conversationsArePinnedFirstThenNewestAndOpenTheChat() {
        // The times are 100, 50 and 300, and b is pinned. The pinned 置顶 comes first despite the
        // oldest time, then 新的 (300) before 老的 (100).
        Prefs.conversationsJson = "{" + listOf(conv("a", "老的", 100, false), conv("b", "置顶", 50, true),
            conv("c", "新的", 300, false)).joinToString(",") + "}"
        val (activity, view) = openMessages()
        assertEquals(View.GONE, view.findViewById<View>(R.id.empty_text).visibility)
        val rows = rows(view.findViewById(R.id.recycler))
        assertEquals(listOf(listOf("置顶", "置顶 你好"), listOf("新的", "新的 你好"), listOf("老的", "老的 你好")), rows.map { texts(it) })
        // Row 1 is conversation c, so the chat opens with userId c.
        rows[1].performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("c", chat.getStringExtra("userId"))
    }

    @Test fun sentMessageShowsAsOwnBubbleAndStaysAfterReopening() {
        // The intent names the activity by class name and carries the userId and name that the
        // chat screen reads.
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.jalvetra.app", ChatActivity::class.java.name)
            .putExtra("userId", "u1").putExtra("name", "阿里")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.chat_recycler)
        // Input made only of spaces is not sent, so the list stays empty.
        chat.findViewById<EditText>(R.id.chat_input).setText("   ")
        chat.findViewById<View>(R.id.chat_send).performClick()
        assertEquals(0, list.adapter!!.itemCount)
        chat.findViewById<EditText>(R.id.chat_input).setText("明天能来吗")
        chat.findViewById<View>(R.id.chat_send).performClick()
        // The sent text appears with the view type for the user's own bubble.
        assertEquals(ChatAdapter.VIEW_SELF, list.adapter!!.getItemViewType(0))

        // A new ChatActivity for the same userId reloads the stored message and shows only its
        // text.
        val again = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        val reopened = again.findViewById<RecyclerView>(R.id.chat_recycler)
        assertEquals(1, reopened.adapter!!.itemCount)
        assertEquals(listOf("明天能来吗"), texts(bindItem(reopened, 0)))
    }
}
