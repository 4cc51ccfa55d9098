/*
 * Shows public course items, with each row drawn by QPublicCourseItemHolder. The list and the
 * listener are private and can only be changed through setItems and setOnItemClickListener.
 * setItems redraws every row. A tap hands the item's id to the listener and logs a free-video
 * event.
 */
package com.zenvetia.dailystudy.quality.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.quality.entity.QPublicCourseItemBean

class QPublicCourseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<QPublicCourseItemBean> = ArrayList()
    private var itemClickListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QPublicCourseItemHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as QPublicCourseItemHolder
        itemHolder.bind(items[position])
        // The position is captured at bind time; setItems rebinds every row, so the index matches
        // the current list.
        holder.itemView.setOnClickListener { handleItemClick(position) }
    }

    fun setOnItemClickListener(onItemClick: (Int) -> Unit) {
        itemClickListener = onItemClick
    }

    fun setItems(value: List<QPublicCourseItemBean>) {
        items = value
        notifyDataSetChanged()
    }

    private fun handleItemClick(position: Int) {
        // The listener gets 0 for a null id, but the event records the text "null".
        itemClickListener?.invoke(items[position].id?:0)
        EventTracker.trackValues("click_play_freevideo", "discovery_page", arrayOf(items[position].id.toString()))
    }
}
