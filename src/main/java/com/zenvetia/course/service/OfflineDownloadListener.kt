/*
 * Receives the result of starting an offline download in the live SDK, then follows that
 * download's progress. On success the entity is reset and saved, and an observer keyed by
 * downLoadId sends each report through a throttle to the service, which maps it onto the entity.
 * On failure the row is deleted and DOWN_ERROR is broadcast. The LongRef is shared by the listener
 * and its observer and holds the time of the last handled report.
 */
package com.zenvetia.course.service

import android.util.Log
import app.util.ToastUtils
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.sunlands.sunlands_live_sdk.offline.DownloadInfoMode
import com.sunlands.sunlands_live_sdk.offline.OfflineManager
import com.sunlands.sunlands_live_sdk.offline.listener.DownLoadObserver
import com.sunlands.sunlands_live_sdk.offline.listener.OfflineListener
import download.DownloadStatus
import kotlin.jvm.internal.Ref

class OfflineDownloadListener(
    private val entity: VodDownLoadMyEntity,
    private val service: VideoDownloadService,
    private val lastUpdateTime: Ref.LongRef
) : OfflineListener {
    override fun success() {
        entity.run {
            nStatus = 1
            nPercent = 0
            isOpen = false
        }

        service.downloadDao.saveEntity(entity)
        // 订阅进度
        if (entity.nStatus != 4) {
            val observer = DownLoadObserver { info ->
                onProgressUpdate(lastUpdateTime, entity, service, info)
            }

            OfflineManager.getInstance().addDownLoadObserver(entity.downLoadId, observer)
        }
    }

    override fun fail(msg: String, e: Exception) {
        Log.e("VideoDownloadService", "fail: 尚直播下载视频失败，$e")
        ToastUtils.showToast(service.applicationContext, "下载失败")
        service.downloadDao.deleteEntity(entity)
        service.setErrorStatus(entity)
        service.broadcastStatus(entity, DownloadStatus.DOWN_ERROR.ordinal)
    }

    companion object {
        private fun onProgressUpdate(
            lastUpdateTime: Ref.LongRef,
            entity: VodDownLoadMyEntity,
            service: VideoDownloadService,
            info: DownloadInfoMode
        ) {
            val currentTime = System.currentTimeMillis()
            // 下载中的进度最多每秒处理一次
            if (currentTime - lastUpdateTime.element < 1000L
                && info.state == 4
            ) return

            entity.run {
                videoSizes = info.totalSize
            }

            service.downloadDao.upsertEntity(entity)
            service.updateEntityFromInfo(info, entity)
            lastUpdateTime.element = System.currentTimeMillis()
        }
    }
}
