/*
 * Adapter click contract; onPositionSelected has an empty default body, so implementers may leave
 * it out.
 */
package com.zenvetia.calligraphy.base

import android.view.View

/**
 * adapter的点击监听接口
 */
interface ItemClickListener  {
    fun onItemClick(view: View, position: Int)
    fun onItemLongClick(view: View, position: Int): Boolean
    fun onPositionSelected(position: Int) {}
}
