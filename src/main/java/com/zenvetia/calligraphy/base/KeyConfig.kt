package com.zenvetia.calligraphy.base

/** Keys the app identifies itself with to the statistics and push services. */
object KeyConfig {
    const val STATISTICS_CHANNEL_CODE = AppConfig2.APP_CODE
}
