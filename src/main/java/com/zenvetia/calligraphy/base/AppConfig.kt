/*
 * Holds app-wide constants and switches; the flavour flags are copied once from AppConfig2 when
 * this object initialises.
 */
package com.zenvetia.calligraphy.base

import org.greenrobot.greendao.query.QueryBuilder

/** App-wide constants and switches: WeChat ids, flavour flags, pad layout, greenDAO query logging. */
object AppConfig {
    const val WX_APP_ID = "wx0000000000000000"
    const val APP_ID = "1"

    @JvmField var padMode = false
    @JvmField var padLayout = false

    @JvmField val isZhouyiApp = AppConfig2.isZhouyiApp
    @JvmStatic fun isZhouyiApp() = isZhouyiApp
    @JvmField val isShowBbsForward = AppConfig2.isShowBbsForward()

    /**
     * Reads and writes greenDAO's static QueryBuilder flag, so setting it changes logging for
     * every query in the process.
     */
    var logSql: Boolean
        get() = QueryBuilder.LOG_SQL
        set(value) { QueryBuilder.LOG_SQL = value }
    var logValues: Boolean
        get() = QueryBuilder.LOG_VALUES
        set(value) { QueryBuilder.LOG_VALUES = value }
}
