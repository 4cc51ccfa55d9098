/*
 * Shows a product's SKUs as text chips laid out by a FlexboxLayoutManager and tracks which one is
 * chosen. The adapter keeps the choice in selectedIndex. On a tap it redraws the old and new
 * chips, then reports the position through the base adapter's listener.
 */
package com.zenvetia.mall.dialog

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter

/** The SKUs as chips; the chosen one is highlighted, and a tap chooses it and tells the listener. */
class SpecsAdapter : BaseNoHeadRecyclerAdapter<SpecsDetailListBean, SpecsAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * -1 means no chip is chosen. setSelectedIndex only stores the index and does not redraw, so
     * it takes effect on the next bind.
     */
    private var selectedIndex = -1

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        TextView(parent.context).apply {
            textSize = 13f
            setPadding(32, 14, 32, 14)
            // Margins go on the right and bottom only, spacing chips from their neighbours and the
            // next row.
            layoutParams = FlexboxLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(0, 0, 24, 24) }
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val selected = position == selectedIndex
        holder.text.text = item.skuName
        holder.text.setTextColor(if (selected) Color.parseColor("#FF7767") else Color.parseColor("#333333"))
        holder.text.setBackgroundColor(if (selected) Color.parseColor("#FFF4E5") else Color.parseColor("#F5F5F5"))
        // A SKU with zero or missing stock is dimmed to 40% opacity but can still be tapped and
        // chosen.
        holder.text.alpha = if ((item.skuStock ?: 0) > 0) 1f else 0.4f
        holder.itemView.setOnClickListener {
            val old = selectedIndex
            // bindingAdapterPosition is read at tap time, so the index matches the row's current
            // position rather than the one at bind time.
            selectedIndex = holder.bindingAdapterPosition
            // Redrawing the previous chip clears its highlight, because its position no longer
            // equals selectedIndex.
            notifyItemChanged(old)
            notifyItemChanged(selectedIndex)
            getListener()?.onItemClick(it, selectedIndex)
        }
    }
}
