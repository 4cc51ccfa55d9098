/*
 * Shows teacher chat rows from the adapter's own copy of the data, which setData replaces. Each
 * bound row shows the avatar, names, last message, its time and an unread badge. Clicks and long
 * presses go to one listener with the row's current position.
 */
package com.zenvetia.im.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.databinding.ItemImTeacherBinding
import com.zenvetia.calligraphy.base.ItemClickListener
import com.zenvetia.im.entity.TeacherListEntity

/** The head teachers of the user's classes, each with the latest message of the chat with them. */
class ImTeacherListAdapter(private val context: Context) : RecyclerView.Adapter<ImTeacherListAdapter.Holder>() {

    class Holder(val binding: ItemImTeacherBinding) : RecyclerView.ViewHolder(binding.root)

    private val data = ArrayList<TeacherListEntity>()
    private var listener: ItemClickListener? = null

    fun setOnItemClickListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    fun getData(): List<TeacherListEntity> = data

    fun getItem(position: Int): TeacherListEntity = data[position]

    /**
     * A null list leaves the adapter empty. No change is signalled here, so the RecyclerView
     * redraws only when the caller notifies it.
     */
    fun setData(list: List<TeacherListEntity>?) {
        data.clear()
        list?.let { data.addAll(it) }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemImTeacherBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        with(holder.binding) {
            ivTeacherAvatar.setImageURI(item.avatar)
            tvTeacherName.text = item.teacherName
            tvRosterName.text = item.rosterName
            tvLastMsg.text = item.lastMsg
            // lasMsgTime is in seconds and is turned into milliseconds, so 60 becomes 60000; a
            // value of 0 or less shows no time.
            tvMsgTime.text = if (item.lasMsgTime > 0) DateFormat.format("MM-dd HH:mm", item.lasMsgTime * 1000) else ""
            // The badge is hidden when nothing is unread, or when showDisturb is set whatever the
            // count.
            tvUnread.visibility = if (item.unread > 0 && !item.showDisturb) View.VISIBLE else View.GONE
            // Counts above 99 are capped, so 150 shows "99+" while 42 shows "42".
            tvUnread.text = if (item.unread > 99) "99+" else item.unread.toString()
        }
        // The position is read when the click happens, so it stays current after rows move without
        // a rebind.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.bindingAdapterPosition) }
        // With no listener the long press returns false and is not consumed.
        holder.itemView.setOnLongClickListener { listener?.onItemLongClick(it, holder.bindingAdapterPosition) ?: false }
    }
}
