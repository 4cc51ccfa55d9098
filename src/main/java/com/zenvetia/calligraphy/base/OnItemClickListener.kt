package com.zenvetia.calligraphy.base

import android.view.View

/** Clicks on the rows of a list; a long click is not consumed unless overridden. */
interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int): Boolean = false
}
