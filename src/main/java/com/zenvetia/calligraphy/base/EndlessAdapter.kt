/*
 * While endless, the adapter reports Int.MAX_VALUE rows for any non-empty list and maps each
 * position back with modulo, so the rows repeat in a loop.
 */
package com.zenvetia.calligraphy.base

import androidx.recyclerview.widget.RecyclerView

/**
 * 采用Endless的方式，可以获得循环滚动的特性
 */

abstract class EndlessAdapter<T,Q:RecyclerView.ViewHolder>:BaseNoHeadRecyclerAdapter<T,Q>() {
    private var endless = true

    override fun getItem(i: Int): T {
        return if (endless) {
            // With 3 items, position 7 reads item 7 % 3 = 1.
            super.getItem(i % super.getItemCount())
        } else {
            super.getItem(i)
        }
    }

    override fun getItemCount(): Int {
        // An empty list keeps a count of 0, which also keeps getItem from taking a modulo by zero.
        return if (endless && super.getItemCount() > 0) {
            Int.MAX_VALUE
        } else {
            super.getItemCount()
        }
    }

    /**
     * 相当于开关
     */
    fun setEndless(endless: Boolean) {
        this.endless = endless
    }
}
