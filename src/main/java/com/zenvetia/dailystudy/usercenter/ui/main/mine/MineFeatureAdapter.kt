/*
 * Lists MineFeature items in two layouts: items whose isLarge is true get the larger holder, the
 * rest the regular one. getItemViewType yields 1 or 0, onCreateViewHolder maps that number back to
 * a holder, and onBindViewHolder fills it and wires row clicks to the base class listener.
 * addItem, removeItem and updateCount edit the list in place and raise the matching RecyclerView
 * change events.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerViewAdapter

class MineFeatureAdapter : BaseNoHeadRecyclerViewAdapter<MineFeature>() {
    companion object {}

    /**
     * Type 1 must match the branch in onCreateViewHolder; any other value falls back to the
     * regular holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).isLarge) {
            true -> 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MineFeatureViewBiggerHolder -> {
                holder.bind(getItem(position))
            }
            is MineFeatureViewHolder -> {
                holder.bind(getItem(position))
            }
        }

        // Clicks go to whatever listener getListener returns at click time; a null listener makes
        // the tap do nothing.
        holder.itemView.setOnClickListener {
            getListener()?.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> MineFeatureViewBiggerHolder.create(parent)
            else -> MineFeatureViewHolder.create(parent)
        }
    }

    /**
     * An item already found by indexOf is not inserted again, so repeated calls with an equal item
     * add it only once.
     */
    fun addItem(item: MineFeature, position: Int) {
        if (itemsView.indexOf(item) < 0) {
            getItems().add(position, item)
            notifyItemInserted(position)
            notifyItemRangeChanged(position, getItems().size)
        }
    }

    fun removeItem(item: MineFeature) {
        val index = itemsView.indexOf(item)
        if (index > -1) {
            getItems().removeAt(index)
            notifyItemRemoved(index)
            notifyItemRangeChanged(index, getItems().size)
        }
    }

    /**
     * If the item is absent nothing happens; otherwise only the count of the stored item is
     * changed and that single row redrawn.
     */
    fun updateCount(item: MineFeature, count: Int) {
        val index = itemsView.indexOf(item)
        if (index > -1) {
            getItem(index).count = count
            notifyItemChanged(index)
        }
    }
}
