/*
 * Screen density as DensityUtils reports it, for Java callers.
 */
package com.zenvetia.calligraphy.utils

import app.util.DensityUtils

object DisplayUtils {
    @JvmStatic
    fun density(): Float = DensityUtils.density()
}
