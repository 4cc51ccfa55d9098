package com.zenvetia.bf.pro

import android.view.View

/** Shows [view] when [visible], else takes it out of the layout. */
fun updateVisibility(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows the view or takes it out of the layout. */
fun View.setViewVisible(visible: Boolean) = updateVisibility(this, visible)
