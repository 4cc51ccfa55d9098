/*
 * Registers a listener that passes the status bar's top inset and the navigation bar's bottom
 * inset to action each time insets are applied to the view.
 */
package com.zenvetia.calligraphy.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object WindowInsetsHelper {
    fun setInsetsListener(view: View, action: (statusBarHeight: Int, navigationBarHeight: Int) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            // 获取状态栏高度
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val navigationBarHeight =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // 处理 insets 高度
            action(statusBarHeight, navigationBarHeight)
            // Returning insets unchanged leaves them for the view's normal handling.
            insets
        }
    }
}
