// Stand-in for the live-class SDK's DownLoadObserver: told, on the main thread, each change of one download.
package com.sunlands.sunlands_live_sdk.offline.listener

import com.sunlands.sunlands_live_sdk.offline.DownloadInfoMode

fun interface DownLoadObserver {
    fun onChanged(info: DownloadInfoMode)
}
