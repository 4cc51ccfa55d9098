package com.zenvetia.calligraphy.base.adapter

import androidx.annotation.LayoutRes

/** Tells a [QuickWithPositionAdapter] each row's view type and the layout of each type. */
interface ItemTypeDelegate<T> {

    @LayoutRes
    fun getLayoutId(viewType: Int): Int

    /** The view type of [item] at [position]; override this or one of the other two names. */
    fun getItemViewType(position: Int, item: T): Int = getItemType(position, item)

    fun getItemType(position: Int, item: T): Int = getViewType(position, item)

    fun getViewType(position: Int, item: T): Int = 0
}
