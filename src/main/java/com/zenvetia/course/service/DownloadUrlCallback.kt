/*
 * Handles the answer to a pro video's download-URL request: a non-null bean's appId, fileId and
 * psign are copied onto the local entity, the row is saved with nStatus 1, and the service starts
 * the Tencent VOD download with the JWT given at construction.
 */
package com.zenvetia.course.service

import com.zenvetia.core.bean.ZenvetiaProDownloadUrlBean
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity

/**
 * 视频下载链接回调
 */
class DownloadUrlCallback(private val localEntity: VodDownLoadMyEntity,
                          private val service: VideoDownloadService,
                          private val jwt: String):
    (ZenvetiaProDownloadUrlBean?) -> Unit {

    override fun invoke(bean: ZenvetiaProDownloadUrlBean?) {
        onUrlReceived(bean)
    }

    private fun onUrlReceived(bean: ZenvetiaProDownloadUrlBean?) {
        // A null bean ends the chain here, so nothing is saved or broadcast.
        bean ?: return
        localEntity.appId  = bean.appId?.toInt()
        localEntity.fileId = bean.fileId
        localEntity.pSign  = bean.psign
        localEntity.nStatus = 1
        service.downloadDao.upsertEntity(localEntity)

        service.startTxDownload(
            localEntity.appId,
            localEntity.fileId,
            localEntity.pSign,
            jwt
        )
    }
}
