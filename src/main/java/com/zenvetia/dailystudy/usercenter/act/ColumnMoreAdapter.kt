/*
 * RecyclerView adapter for the column grid. After submitList, the DiffUtil callback decides which
 * rows rebind. onBindViewHolder fills a ColumnMoreHolder and wires its click to tracking and
 * navigation, and onViewRecycled stops the auto-scroll that the holder starts.
 */
package com.zenvetia.dailystudy.usercenter.act

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.zenvetia.calligraphy.base.BaseRecyclerListAdapter
import com.zenvetia.calligraphy.ui.bbs.column.ColumnListActivity
import com.zenvetia.calligraphy.ui.bbs.column.bean.RecommendColumnBean
import com.zenvetia.calligraphy.utils.EventTracker

class ColumnMoreAdapter : BaseRecyclerListAdapter<RecommendColumnBean, ColumnMoreHolder>(
    object : DiffUtil.ItemCallback<RecommendColumnBean>() {
        override fun areItemsTheSame(
            oldItem: RecommendColumnBean,
            newItem: RecommendColumnBean
        ): Boolean {
            return oldItem.columnId == newItem.columnId
        }

        /**
         * Only pic and columnTopic are compared, so an item whose userList alone changed counts as
         * unchanged and is not rebound.
         */
        override fun areContentsTheSame(
            oldItem: RecommendColumnBean,
            newItem: RecommendColumnBean
        ): Boolean {
            return oldItem.pic == newItem.pic &&
                    oldItem.columnTopic == newItem.columnTopic
        }
    }
) {

    // Records two tracking events keyed by columnId, then opens ColumnListActivity for the clicked
    // item.
    private fun onItemClicked(item: RecommendColumnBean, view: View) {
        EventTracker.trackEvent("1001", "701",
            arrayOf(item.columnId.toString())
        )
        EventTracker.trackEvent("click_study_column", "page1002",
            arrayOf(item.columnId.toString())
        )
        val context = view.context
        context.startActivity(
            ColumnListActivity.createIntent(view.context, item)
        )
    }

    override fun onBindViewHolder(holder: ColumnMoreHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // The listener is replaced on every bind and captures this item, so a click always acts on
        // the row's current data.
        holder.itemView.setOnClickListener {
            onItemClicked(item, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColumnMoreHolder {
        return ColumnMoreHolder.create(parent)
    }

    override fun onViewRecycled(holder: ColumnMoreHolder) {
        super.onViewRecycled(holder)
        holder.binding.userLikes.stopAutoScroll()
    }
}
