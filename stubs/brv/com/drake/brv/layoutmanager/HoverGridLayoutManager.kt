// Stand-in for BRV (com.drake.brv): grid layout manager whose scrolling can be turned off.
package com.drake.brv.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

open class HoverGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {
    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically() = scrollEnabled && super.canScrollVertically()
    override fun canScrollHorizontally() = scrollEnabled && super.canScrollHorizontally()
}
