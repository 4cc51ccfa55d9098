/*
 * Narrows item clicks to a position callback: a click passes only its position to
 * onPositionSelected, and a long click always reports unhandled.
 */
package com.zenvetia.calligraphy.base

import android.view.View

/**
 * 监听单个item点击的接口
 */

interface ExtendedItemClickListener : ItemClickListener {
    /**
     * Item 点击事件处理
     * @param position 点击的位置
     */

    override fun onPositionSelected(position: Int)

    override fun onItemClick(view: View, position: Int) {
        onPositionSelected(position)
    }

    override fun onItemLongClick(view: View, position: Int): Boolean {
        return false
    }
}
