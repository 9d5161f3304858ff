/*
 * Lists saved conversations read from a JSON string in Prefs and rebuilds that list on every
 * onResume, so coming back to the screen shows current data. Entries are sorted with pinned ones
 * first, then by newest message time. Tapping one opens ChatActivity with the conversation's
 * userId, name and avatar as extras.
 */
package com.jalvetra.app.ui.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.Conversation
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.parseConversationFromJson
import com.jalvetra.app.ui.chat.ChatActivity
import com.jalvetra.app.util.I18n
import org.json.JSONObject

class MessageFragment : Fragment() {

    /**
     * Filled in place by loadMessages; this same instance is passed to the adapter.
     */
    private val messageList = mutableListOf<Conversation>()
    private lateinit var recycler: RecyclerView
    private lateinit var emptyText: TextView
    private var adapter: MessageListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        recycler = view.findViewById(R.id.recycler)
        emptyText = view.findViewById(R.id.empty_text)

        // 标题和空消息提示多语言
        val titleView = view.findViewById<TextView>(R.id.title)
        titleView.text = I18n.t("msg_title")
        titleView.textSize = 18f * I18n.textScale
        emptyText.text = I18n.t("msg_empty_title")
        emptyText.textSize = 16f * I18n.textScale

        recycler.layoutManager = LinearLayoutManager(requireContext())
        adapter = MessageListAdapter(messageList) { conv ->
            val intent = Intent(requireContext(), ChatActivity::class.java)
            intent.putExtra("userId", conv.userId)
            intent.putExtra("name", conv.name)
            intent.putExtra("avatar", conv.avatar)
            startActivity(intent)
        }
        recycler.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so recycler, emptyText and the adapter are already
        // set when loadMessages uses them.
        loadMessages()
    }

    private fun loadMessages() {
        messageList.clear()
        try {
            val convJson = Prefs.conversationsJson
            // An empty value or an empty object skips parsing and leaves the list empty.
            if (convJson.isNotEmpty() && convJson != "{}") {
                val root = JSONObject(convJson)
                val keys = root.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    // Values that are not JSON objects are skipped. If any parse throws, the
                    // entries added so far are kept and the rest are dropped.
                    val convObj = root.optJSONObject(k) ?: continue
                    messageList.add(parseConversationFromJson(convObj))
                }
            }
        } catch (_: Exception) {}

        // 按置顶 + 时间戳排序
        messageList.sortWith(compareByDescending<Conversation> { it.pinned }.thenByDescending { c ->
            c.messages.maxOfOrNull { it.time } ?: 0L
        })

        // The sort above orders by pinned descending, then by latest message time, with a
        // conversation that has no messages counting as 0. For example, unpinned entries whose
        // latest times are 900 and 500 appear with 900 first.
        adapter?.notifyDataSetChanged()
        emptyText.visibility = if (messageList.isEmpty()) View.VISIBLE else View.GONE
    }
}
