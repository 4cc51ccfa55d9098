/*
 * Shows live or video lessons after an optional header view. When a header is set, position 0 is a
 * FrameLayout that holds it (view type 1), and each lesson shifts down by offset. setData copies
 * the list, and both setters redraw every row.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.dailystudy.learn.adapter.LearnTodayLiveBigHolder
import course.LiveStatusEntity

/** Trial lessons (videos or lives) of a trial SKU, under an optional header (today's lives). */
class FreeCourseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onHomeworkClick(data: LiveStatusEntity)
        fun onItemClick(data: LiveStatusEntity)
    }

    private var items: List<LiveStatusEntity> = emptyList()
    private var header: View? = null
    private var listener: OnItemClickListener? = null

    fun setData(list: List<LiveStatusEntity>?) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; null
        // gives no rows.
        items = ArrayList(list.orEmpty())
        notifyDataSetChanged()
    }

    fun setHeader(view: View) {
        header = view
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    /**
     * With a header and 3 lessons, the count is 4 and position 2 binds lesson 1.
     */
    private val offset get() = if (header != null) 1 else 0

    override fun getItemCount() = items.size + offset
    override fun getItemViewType(position: Int) = if (position < offset) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) object : RecyclerView.ViewHolder(FrameHolder.wrap(parent)) {}
        else LearnTodayLiveBigHolder(parent, true)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LearnTodayLiveBigHolder) {
            val item = items[position - offset]
            holder.bindEntity(item)
            holder.itemView.setOnClickListener { listener?.onItemClick(item) }
            // A long click goes to onHomeworkClick and is always consumed.
            holder.itemView.setOnLongClickListener {
                listener?.onHomeworkClick(item)
                true
            }
        } else {
            val frame = holder.itemView as ViewGroup
            frame.removeAllViews()
            // The header is first removed from any previous parent, because a view cannot have two
            // parents; each rebind moves it into this frame.
            header?.let { (it.parent as? ViewGroup)?.removeView(it); frame.addView(it) }
        }
    }

    private object FrameHolder {
        fun wrap(parent: ViewGroup) = android.widget.FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
