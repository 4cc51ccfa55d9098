package com.zenvetia.calligraphy.ui.bbs.send

import androidx.recyclerview.widget.RecyclerView

interface RecyclerDragListener {
    /**
     * Receives a single position, not a from/to pair.
     */
    fun onItemMoved(position: Int) {}

    // Optional for implementers; does nothing by default
    fun onItemDismissed(position: Int) {
    }

    fun onItemSelected(viewHolder: RecyclerView.ViewHolder)

    fun onItemClear()
}
