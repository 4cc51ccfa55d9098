/*
 * Bridges the platform-init request to the live SDK's offline manager. On success it starts the
 * download with the prepared OfflineDownloadListener and broadcasts ON_DOWN. On error it only logs
 * and broadcasts DOWN_ERROR.
 */
package com.zenvetia.course.service

import android.util.Log
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.core.net.RequestCallback
import com.sunlands.sunlands_live_sdk.offline.OfflineManager
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.PlatformInitParam
import download.DownloadStatus

/**
 * 获取平台初始化参数后开始离线下载
 */
class PlatformInitCallback(private val listener: OfflineDownloadListener,
                           private val service: VideoDownloadService,
                           private val entity: VodDownLoadMyEntity):
    RequestCallback<PlatformInitParam> {
    override fun onSuccess(platformInitParam: PlatformInitParam) {
        Log.e("VideoDownloadService", "onSuccess: 尚直播开始下载视频")
        OfflineManager.getInstance().startDownload(platformInitParam, listener)
        service.broadcastStatus(entity, DownloadStatus.ON_DOWN.ordinal)
    }

    override fun onError(e: Exception) {
        Log.e("VideoDownloadService", "onError: 尚直播下载视频失败，$e")
        // Any row already saved with nStatus 1 before the request stays in the database, because
        // this path does not touch it.
        service.broadcastStatus(entity, DownloadStatus.DOWN_ERROR.ordinal)
    }
}
