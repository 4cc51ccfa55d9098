/*
 * Lists chat messages as single text rows built in code. addData appends one message and announces
 * only that insertion, so earlier rows are not rebound. The text color comes from the constructor,
 * and the color is the only thing the full-screen subclass changes.
 */
package com.zenvetia.bf.pro

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sunlands.live.entity.ChatMessageEntity

/** The pro room's chat: "name: message" rows, newest last. */
open class ChatListAdapter(private val textColor: Int = Color.DKGRAY) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Changes made to this list directly need their own notify call.
     */
    val data = ArrayList<ChatMessageEntity>()

    fun addData(item: ChatMessageEntity) {
        data += item
        notifyItemInserted(data.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        setTextColor(textColor)
        val pad = (4 * resources.displayMetrics.density).toInt()
        // A 4dp base gives 12dp padding at the sides and 4dp at the top and bottom.
        setPadding(pad * 3, pad, pad * 3, pad)
    }) {}

    /**
     * A missing nickname or message is dropped together with its ": " separator.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        (holder.itemView as TextView).text = listOfNotNull(item.nickname, item.msg).joinToString(": ")
    }

    override fun getItemCount() = data.size
}

/** The chat over the full-screen live video, in light text. */
class FullScreenChatListAdapter : ChatListAdapter(Color.WHITE)
