/*
 * Adapts ItemClickListener to lambdas: a click goes to the stored click lambda, and a long click
 * goes to the long-click lambda.
 */
package com.zenvetia.calligraphy.base

import android.view.View

class ClickListenerBuilder : ItemClickListener {

    private var clickListener: ((View, Int) -> Unit)? = null
    private var longClickListener: ((View, Int) -> Boolean)? = null

    override fun onItemClick(view: View, position: Int) {
        // Does nothing until setClickListener has stored a lambda.
        clickListener?.invoke(view, position)
    }

    override fun onItemLongClick(view: View, position: Int): Boolean {
        // Returns false, meaning unhandled, while no long-click lambda is stored.
        return longClickListener?.invoke(view, position) ?: false
    }

    fun setClickListener(listener: (view: View, position: Int) -> Unit) {
        clickListener = listener
    }
}
