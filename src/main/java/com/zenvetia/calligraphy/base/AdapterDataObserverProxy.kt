/*
 * Forwards every adapter change notification to a wrapped observer, shifting each position by a
 * fixed offset so an inner adapter's positions line up with an outer list that shows other rows
 * before it.
 */
package com.zenvetia.calligraphy.base

import androidx.recyclerview.widget.RecyclerView

class AdapterDataObserverProxy(
    private val adapterDataObserver: RecyclerView.AdapterDataObserver,
    private var offset: Int
) : RecyclerView.AdapterDataObserver() {

    /**
     * A full-data change carries no positions, so it is passed through unshifted.
     */
    override fun onChanged() = adapterDataObserver.onChanged()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        adapterDataObserver.onItemRangeChanged(positionStart + offset, itemCount)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        adapterDataObserver.onItemRangeInserted(positionStart + offset, itemCount)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        // Both ends of a move are shifted: with offset 2, a move from 0 to 3 reaches the wrapped
        // observer as 2 to 5.
        adapterDataObserver.onItemRangeMoved(fromPosition + offset, toPosition + offset, itemCount)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        adapterDataObserver.onItemRangeRemoved(positionStart + offset, itemCount)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        adapterDataObserver.onItemRangeChanged(positionStart + offset, itemCount, payload)
    }
}
