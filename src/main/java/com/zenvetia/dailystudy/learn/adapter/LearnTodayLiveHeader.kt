/*
 * Builds a vertical header of a title and a horizontal list of today's live cards. setData hides
 * the whole header when there is nothing to show, and otherwise installs a new adapter over the
 * items; row clicks go to the listener given through setListener.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.dailystudy.usercenter.ui.main.find.adapter.FreeCourseAdapter
import course.LiveStatusEntity

/** Today's trial lives, in a row above the trial lessons; a click opens the live. */
class LearnTodayLiveHeader(context: Context) : LinearLayout(context) {

    private var listener: FreeCourseAdapter.OnItemClickListener? = null
    private val list = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(TextView(context).apply {
            text = "今日直播"
            // 12 dp padding, halved at the bottom so the title sits close to the list.
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad / 2)
        })
        addView(list)
    }

    fun setListener(l: FreeCourseAdapter.OnItemClickListener) {
        listener = l
    }

    fun setData(items: List<LiveStatusEntity>?) {
        val data = items.orEmpty()
        // Null and empty input both hide the header.
        visibility = if (data.isEmpty()) GONE else VISIBLE
        list.adapter = object : RecyclerView.Adapter<LearnTodayLiveBigHolder>() {
            override fun getItemCount() = data.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LearnTodayLiveBigHolder(parent, false)
            override fun onBindViewHolder(holder: LearnTodayLiveBigHolder, position: Int) {
                holder.bindEntity(data[position])
                // The listener is read at click time, so one set after setData still gets clicks;
                // the item comes from the position captured at bind.
                holder.itemView.setOnClickListener { listener?.onItemClick(data[position]) }
            }
        }
    }
}
