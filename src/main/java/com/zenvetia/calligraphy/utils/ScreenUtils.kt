package com.zenvetia.calligraphy.utils

import android.content.Context

object ScreenUtils {
    /** A large or extra-large screen. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = DensityUtils2.isTablet(context)
}
