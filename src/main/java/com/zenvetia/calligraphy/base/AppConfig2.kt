package com.zenvetia.calligraphy.base

import android.net.Uri

/**
 * The build's per-app values: this build is the main study app. Hosts: the app's API gateway, app
 * server, H5 and message hosts. The system property `app.server` (a base URL, e.g.
 * http://127.0.0.1:8080) is the one setting that points every host of the app at another server:
 * with it set, host() maps each URL the code names onto that server (read at each use).
 */
object AppConfig2 {
    const val APP_CODE = "dailystudy"

    val apiHost get() = host("https://api.zenvetia.example")
    val apiHostDebug get() = host("https://api-test.zenvetia.example")
    val appServerHost get() = host("https://app.zenvetia.example")
    val appServerHostDebug get() = host("https://app-test.zenvetia.example")
    val dataHostDebug get() = host("https://data-test.zenvetia.example")
    val msgHost get() = host("https://msg.zenvetia.example")
    val h5Host get() = host("https://h5.zenvetia.example")
    val h5HostDebug get() = host("https://h5-test.zenvetia.example")

    val appBrandKey = "DAILY_STUDY"
    val brandKey = appBrandKey
    val appSource = "DAILY_STUDY_ANDROID"
    val dailyStudyTag = "CS_APP_ANDROID"
    val mallUrl: String? = "/mall"
    val onlyShowSku = 0

    val isShowFamily = true
    val isShowMyScore = true
    val isShowCoupon = true
    val isMessageVisible = true
    val isShowImagePreviewShare = true

    val isSiteApp = false
    @JvmName("siteApp") fun isSiteApp() = isSiteApp
    val isZhouyiApp = false
    @JvmName("zhouyiApp") fun isZhouyiApp() = isZhouyiApp
    fun isMainApp() = true
    fun isGxApp() = false
    fun isShowBbsForward() = true
    fun isShareEnabled() = true
    fun isWxLoginVisible() = true
    fun isUserinfoWxBindVisible() = true

    fun appId() = AppConfig.APP_ID
    @JvmStatic fun getWxAppKeyRelease() = AppConfig.WX_APP_ID
    @JvmStatic @JvmName("appSourceValue") fun getAppSource() = appSource

    /** [url] with its scheme and authority replaced by the `app.server` setting, when that is set. */
    @JvmStatic
    fun host(url: String): String {
        val server = System.getProperty("app.server")?.trimEnd('/')
        if (server.isNullOrEmpty() || !url.startsWith("http")) return url
        val u = Uri.parse(url)
        val rest = url.substring(url.indexOf(u.authority ?: "") + (u.authority?.length ?: 0))
        return server + rest
    }
}
