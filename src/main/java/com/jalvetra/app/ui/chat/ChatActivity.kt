/*
 * Shows one conversation, chosen by the "userId" intent extra, as a list anchored to the bottom,
 * and lets the user add text messages to it. onCreate reads the extras and sets up the views, then
 * loadMessages fills the shared messages list from Prefs.conversationsJson. That same list is then
 * handed to ChatAdapter, so send only has to append a message and notify the adapter. send then
 * calls saveConversation, which rewrites the entry for this userId in the stored JSON object.
 * Messages must be loaded before the adapter is built, because the adapter keeps a reference to
 * the list.
 */
package com.jalvetra.app.ui.chat

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.ChatMessage
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.util.I18n
import org.json.JSONArray
import org.json.JSONObject

class ChatActivity : AppCompatActivity() {

    private lateinit var recycler: RecyclerView
    private lateinit var input: EditText
    private var adapter: ChatAdapter? = null
    private var userId: String = ""
    private var name: String = ""
    /**
     * Shared by reference with ChatAdapter, so it is only changed in place with clear and add.
     * Reassigning it would leave the adapter showing the old list.
     */
    private val messages = mutableListOf<ChatMessage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        userId = intent.getStringExtra("userId") ?: ""
        name = intent.getStringExtra("name") ?: I18n.t("user_default_name")
        title = name
        recycler = findViewById(R.id.chat_recycler)
        input = findViewById(R.id.chat_input)
        input.hint = I18n.t("chat_placeholder")
        input.textSize = 15f * I18n.textScale
        findViewById<Button>(R.id.chat_send).text = I18n.t("chat_send")
        val layoutManager = LinearLayoutManager(this)
        // stackFromEnd anchors items to the bottom, so a short conversation sits next to the input
        // box.
        layoutManager.stackFromEnd = true
        recycler.layoutManager = layoutManager
        loadMessages()
        // Falls back to the "chat_me" text when the stored profile is not valid JSON or has no
        // "name" field.
        val myName = try {
            JSONObject(Prefs.userProfileJson).optString("name", I18n.t("chat_me"))
        } catch (e: Exception) { I18n.t("chat_me") }
        adapter = ChatAdapter(messages, myName)
        recycler.adapter = adapter
        // The delay lets the first layout pass finish before the list scrolls to the last message.
        recycler.postDelayed({ recycler.scrollToPosition(messages.size - 1) }, 200)
        findViewById<View>(R.id.chat_send).setOnClickListener { send() }
        input.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                send(); true
            } else false
        }
    }

    private fun loadMessages() {
        messages.clear()
        try {
            val convJson = Prefs.conversationsJson
            if (convJson.isNotEmpty()) {
                val root = JSONObject(convJson)
                // If there is no entry for this user or no "messages" array, the method returns
                // early and the list stays empty. Malformed JSON is swallowed by the catch, which
                // keeps any messages parsed before the error.
                val conv = root.optJSONObject(userId) ?: return
                val arr = conv.optJSONArray("messages") ?: return
                for (i in 0 until arr.length()) {
                    val m = arr.getJSONObject(i)
                    // Missing fields get defaults: from 0, which ChatAdapter draws as the user's
                    // own message, type "text", time 0 and read false.
                    messages.add(ChatMessage(
                        from = m.optInt("from", 0),
                        content = m.optString("content", ""),
                        type = m.optString("type", "text"),
                        time = m.optLong("time", 0),
                        read = m.optBoolean("read", false)
                    ))
                }
            }
        } catch (_: Exception) {}
    }

    private fun send() {
        // Trimming makes a message of only spaces empty, so the next check drops it.
        val txt = input.text?.toString()?.trim() ?: return
        if (txt.isEmpty()) return
        input.setText("")
        // from 0 marks the message as sent by the local user; the other fields take ChatMessage's
        // defaults.
        val msg = ChatMessage(0, txt, time = System.currentTimeMillis())
        messages.add(msg)
        // Only the new last row is announced, so the rest of the list is not rebound.
        adapter?.notifyItemInserted(messages.size - 1)
        recycler.scrollToPosition(messages.size - 1)
        saveConversation()
    }

    /**
     * Writes the whole in-memory conversation, not just the newest message, and replaces the
     * stored entry for userId. pinned is always written as false, and avatar is taken from the
     * "avatar" extra each time.
     */
    private fun saveConversation() {
        val conv = JSONObject()
        conv.put("userId", userId)
        conv.put("name", name)
        conv.put("avatar", intent.getStringExtra("avatar") ?: "")
        conv.put("pinned", false)
        val arr = JSONArray()
        messages.forEach { m ->
            val mo = JSONObject()
            mo.put("from", m.from)
            mo.put("content", m.content)
            mo.put("type", m.type)
            mo.put("time", m.time)
            mo.put("read", m.read)
            arr.put(mo)
        }
        conv.put("messages", arr)

        // If the stored text cannot be parsed, the method starts from an empty object, so only
        // this conversation is written back.
        val json = try { JSONObject(Prefs.conversationsJson) } catch (e: Exception) { JSONObject() }
        json.put(userId, conv)
        Prefs.conversationsJson = json.toString()
    }
}
