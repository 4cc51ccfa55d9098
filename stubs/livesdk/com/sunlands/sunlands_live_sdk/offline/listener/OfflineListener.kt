// Stand-in for the live-class SDK's OfflineListener: whether OfflineManager took a download.
package com.sunlands.sunlands_live_sdk.offline.listener

interface OfflineListener {
    fun success()
    fun fail(msg: String, e: Exception)
}
