/*
 * Shows micro course items, with each row drawn by QMicroCourseItemHolder. Assigning a new list
 * redraws every row. A tap hands the item's id to itemClickListener and logs a free-video event
 * carrying the same id.
 */
package com.zenvetia.dailystudy.quality.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.quality.entity.QMicroCourseItemBean

class QMicroCourseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only reassigning the property refreshes the list.
     */
    var items: List<QMicroCourseItemBean> = ArrayList()
        set(value) { field = value; notifyDataSetChanged() }
    var itemClickListener: ((Int?) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        QMicroCourseItemHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as QMicroCourseItemHolder
        itemHolder.bind(items[position])
        // The click captures the bind-time position; items only change through the setter, which
        // rebinds every row, so the index stays in step with the list.
        holder.itemView.setOnClickListener { handleItemClick(position) }
    }

    private fun handleItemClick(position: Int) {
        itemClickListener?.invoke(items[position].id)
        // A null id is logged as the text "null".
        EventTracker.trackValues("click_play_freevideo", "discovery_page", arrayOf(items[position].id.toString()))
    }

}
