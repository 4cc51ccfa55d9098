package com.zenvetia.calligraphy.base

import android.view.View

/** An [ItemClickListener] that only needs [onItemClick]; a long click is not consumed. */
interface SimpleItemClickListener : ItemClickListener {
    override fun onItemLongClick(view: View, position: Int): Boolean = false
}
