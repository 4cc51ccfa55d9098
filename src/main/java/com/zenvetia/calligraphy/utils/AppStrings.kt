package com.zenvetia.calligraphy.utils

import com.zenvetia.calligraphy.base.AppConfig2

/** Fixed page addresses, resolved for the server the app is pointed at. */
object AppStrings {
    @JvmStatic
    fun resolve(url: String): String = AppConfig2.host(url)
}
