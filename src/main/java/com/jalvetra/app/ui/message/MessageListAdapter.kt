/*
 * Turns each Conversation into a row with its name and the content of its last message, sized by
 * the user's text scale. A tap passes the conversation to onClick. The list is kept as given and
 * nothing here replaces it, so changes need the caller to notify the adapter. A nameless
 * conversation shows user_default_name, and one with no messages shows an empty preview.
 */
package com.jalvetra.app.ui.message

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.data.Conversation
import com.jalvetra.app.databinding.ItemMessageBinding
import com.jalvetra.app.util.I18n

/**
 * One row per conversation: the other person's name and the last message as a preview.
 */
class MessageListAdapter(
    private val list: List<Conversation>,
    private val onClick: (Conversation) -> Unit
) : RecyclerView.Adapter<MessageListAdapter.VH>() {

    class VH(val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val conv = list[position]
        val scale = I18n.textScale
        holder.binding.itemMsgName.text = conv.name.ifEmpty { I18n.t("user_default_name") }
        holder.binding.itemMsgName.textSize = 16f * scale
        holder.binding.itemMsgPreview.text = conv.messages.lastOrNull()?.content ?: ""
        holder.binding.itemMsgPreview.textSize = 13f * scale
        holder.binding.root.setOnClickListener { onClick(conv) }
    }

    override fun getItemCount() = list.size
}
