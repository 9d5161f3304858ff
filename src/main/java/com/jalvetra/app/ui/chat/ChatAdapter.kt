/*
 * Draws ChatMessage items as chat bubbles, picking the self or other layout by whether from is 0.
 * onCreateViewHolder inflates that layout into a plain anonymous holder. onBindViewHolder finds
 * the content TextView on each bind and sets its text, with the size scaled by I18n.textScale.
 */
package com.jalvetra.app.ui.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.ChatMessage
import com.jalvetra.app.util.I18n

class ChatAdapter(
    private val list: List<ChatMessage>,
    private val myName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_SELF = 0
        const val VIEW_OTHER = 1
    }

    /**
     * from 0 maps to VIEW_SELF; any other value, such as 1 or 2, maps to VIEW_OTHER.
     */
    override fun getItemViewType(position: Int) = if (list[position].from == 0) VIEW_SELF else VIEW_OTHER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == VIEW_SELF) R.layout.item_chat_self else R.layout.item_chat_other
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = list[position]
        val scale = I18n.textScale
        // Both item layouts must contain item_chat_content, because the same id is looked up for
        // either view type.
        val tv = holder.itemView.findViewById<TextView>(R.id.item_chat_content)
        tv.text = msg.content
        // At a textScale of 1.2 the text size is 18 sp.
        tv.textSize = 15f * scale
    }

    override fun getItemCount() = list.size
}
