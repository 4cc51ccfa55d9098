package com.zenvetia.calligraphy.base

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/** [BaseNoHeadRecyclerAdapter] for lists whose rows use several holder types. */
abstract class BaseNoHeadRecyclerViewAdapter<T>(context: Context? = null) :
    BaseNoHeadRecyclerAdapter<T, RecyclerView.ViewHolder>(context) {

    /** The items, as a read-only list. */
    @get:JvmName("itemsViewList")
    val itemsView: List<T>
        get() = getItems()
}
