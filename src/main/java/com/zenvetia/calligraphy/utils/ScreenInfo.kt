package com.zenvetia.calligraphy.utils

import android.content.res.Resources

/** The screen's size in pixels. */
object ScreenInfo {
    @JvmStatic
    fun getWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
