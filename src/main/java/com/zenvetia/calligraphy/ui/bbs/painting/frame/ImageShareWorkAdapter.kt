/*
 * Shows each lesson as a TextView with its course and lecturer names. Tapping a row stores its
 * position as the single selection, redraws every row so the highlight moves, and reports the
 * position to the listener. updateList resets the selection to -1.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.ExtendedItemClickListener
import com.zenvetia.calligraphy.ui.bbs.painting.frame.bean.ShareCourseInfoBean

/** The lessons a work may be handed in to; one can be picked. */
class ImageShareWorkAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<ShareCourseInfoBean> = emptyList()
    /**
     * Holds a position in `items`, or -1 for none. Every updateList resets it, because positions
     * from an old list would point at other lessons.
     */
    private var selected = -1
    private var listener: ExtendedItemClickListener? = null

    fun updateList(list: List<ShareCourseInfoBean>?) {
        items = list.orEmpty()
        selected = -1
        notifyDataSetChanged()
    }

    fun selectedPosition() = selected

    fun getItem(position: Int) = items[position]

    fun setItemClickListener(listener: ExtendedItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(-1, -2)
        // These are raw pixels, not dp.
        setPadding(32, 28, 32, 28)
        textSize = 15f
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).apply {
            // A missing name shows as empty, so a lesson with no lecturer reads "course  " with
            // the trailing gap.
            text = "${item.courseName ?: ""}  ${item.lecturerName ?: ""}"
            setTextColor(Color.parseColor(if (position == selected) "#FF9335" else "#333333"))
            setBackgroundColor(Color.parseColor(if (position == selected) "#FFF3E8" else "#F6F7FA"))
            setOnClickListener {
                // The adapter position is read at tap time rather than using the bound `position`,
                // so it stays right after items move. It is -1 (NO_POSITION) if the row is no
                // longer bound.
                selected = holder.bindingAdapterPosition
                notifyDataSetChanged()
                listener?.onPositionSelected(selected)
            }
        }
    }
}
