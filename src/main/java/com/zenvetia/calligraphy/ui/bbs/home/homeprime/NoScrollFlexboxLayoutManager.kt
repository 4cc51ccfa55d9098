/*
 * Flexbox layout manager that reports it cannot scroll vertically, so its RecyclerView never
 * scrolls vertically itself.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.content.Context
import com.google.android.flexbox.FlexboxLayoutManager

class NoScrollFlexboxLayoutManager : FlexboxLayoutManager {
    constructor(context: Context) : super(context) {}

    override fun canScrollVertically(): Boolean {
        return false
    }
}
