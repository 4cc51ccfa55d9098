/*
 * Runs video download commands delivered as intents and keeps the local download table in step
 * with two download backends. onHandleIntent reads the entity and a downStatus command, then
 * routes by liveProvider. sunlands_pro rows use the Tencent VOD downloader, first fetching a JWT
 * and download URL when no local row exists. sunlands rows use the live SDK's OfflineManager
 * through a platform-init request. Progress from either backend returns through TxDownloadListener
 * or the helper callbacks, which write status, percent and sizes to the row and announce changes
 * with broadcastStatus.
 */
package com.zenvetia.course.service

import android.app.IntentService
import android.content.Intent
import android.util.Log
import app.download.VodDownloadDbUtil
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.sunlands.sunlands_live_sdk.offline.DownloadInfoMode
import com.sunlands.sunlands_live_sdk.offline.OfflineManager
import com.sunlands.sunlands_live_sdk.utils.LiveNetEnv
import com.zenvetia.course.live.LiveProExtends
import com.tencent.rtmp.downloader.ITXVodDownloadListener
import com.tencent.rtmp.downloader.TXVodDownloadDataSource
import com.tencent.rtmp.downloader.TXVodDownloadManager
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo
import platform.PlatformInitHelper
import download.DownloadStatus
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

/**
 * 下载视频服务
 */
class VideoDownloadService(name: String? = "VideoDownloadService") : IntentService(name) {
    /**
     * Database helper shared with DownloadUrlCallback, OfflineDownloadListener and
     * TxDownloadListener, which reach it through this service.
     */
    internal val downloadDao: VodDownloadDbUtil = VodDownloadDbUtil(this)

    /**
     * IntentService calls this on its worker thread, handling one intent at a time. Intents
     * without a serialized entity, or with an empty downLoadId, are ignored. The provider name
     * chooses the handler, and any other provider only honours stopAll.
     */
    override fun onHandleIntent(intent: Intent?) {
        Log.e("VideoDownloadService", "onHandleIntent: ${intent?.action} ${intent?.extras}")
        val entity: VodDownLoadMyEntity? = (intent?.getSerializableExtra("VodDownLoadMyEntity") as? VodDownLoadMyEntity)
        if (entity != null) {
            val downLoadId = entity?.downLoadId
            if (!downLoadId.isNullOrEmpty()) {
                val liveProvider = entity?.liveProvider
                val nStatus = entity?.nStatus
                val uuid = entity?.uuid
                Log.e("VideoDownloadService", "onHandleIntent: $downLoadId $liveProvider $nStatus $uuid")

                val command = intent?.getStringExtra("downStatus")
                when (liveProvider) {
                    "sunlands_pro" -> handleProCommand(command, entity)
                    "sunlands" -> handleSunlandsCommand(command, entity)
                    else -> handleGlobalCommand(command)
                }
            }
        }
    }

    /**
     * With a stored row, stop and delete act on the Tencent task, stopAll pauses every pro row,
     * and any other command, including none, restarts from the stored appId, fileId and pSign.
     * Without a row, stop, delete and stopAll do nothing, and anything else starts the JWT, URL,
     * DownloadUrlCallback and startTxDownload chain.
     */
    private fun handleProCommand(command: String?, entity: VodDownLoadMyEntity) {
        val localEntity = downloadDao.getEntityByProviderAndDownloadId(
            entity.liveProvider,
            entity.downLoadId
        )
        if (localEntity != null) {
            when (command) {
                "stop" -> pauseDownload2(localEntity)
                "delete" -> deleteDownload2(localEntity)
                "stopAll" -> pauseAllProDownloads()
                else -> startLocalDownload(localEntity)
            }
        } else if (command != "stop" && command != "delete" && command != "stopAll") {
            requestJwtForRound(entity)
        }
    }

    /**
     * With a stored row, only a null command resumes, and unknown commands match no branch and do
     * nothing. Without a row, any command, including stop, saves the entity as nStatus 1, requests
     * platform-init parameters and broadcasts ON_DOWN before the SDK has answered.
     */
    private fun handleSunlandsCommand(command: String?, entity: VodDownLoadMyEntity) {
        val localEntity = downloadDao.getEntityByProviderAndDownloadId(
            entity.liveProvider,
            entity.downLoadId
        )

        if (localEntity != null) {
            when (command) {
                null -> resumeDownload(localEntity)
                "stop" -> stopDownload(localEntity)
                "delete" -> removeDownload(localEntity)
                "stopAll" -> pauseAllSunlandsDownloads()
            }
        } else {
            entity.nStatus = 1
            downloadDao.saveEntity(entity)
            requestDownloadInfo(entity)
            broadcastStatus(entity, DownloadStatus.ON_DOWN.ordinal)
        }
    }

    /**
     * Any other provider honours only stopAll, which stops the undone rows of both known
     * providers.
     */
    private fun handleGlobalCommand(command: String?) {
        if (command == "stopAll") {
            pauseAllSunlandsDownloads()
            pauseAllProDownloads()
        }
    }

    /**
     * Resumes by issuing a new platform-init request. Status 1 and ON_DOWN are written as soon as
     * the request is sent, without waiting for PlatformInitCallback.
     */
    private fun resumeDownload(localEntity: VodDownLoadMyEntity) {
        val downLoadId = localEntity?.downLoadId
        if (downLoadId.isNullOrBlank()) return
        requestDownloadInfo(localEntity)

        localEntity.nStatus = 1
        downloadDao.upsertEntity(localEntity)
        broadcastStatus(localEntity, DownloadStatus.ON_DOWN.ordinal)
    }

    /**
     * Deletes the row first. It then stops and removes the Tencent media record if the manager
     * still has one for this appId and fileId, and broadcasts CAN_DOWNLOAD.
     */
    private fun deleteDownload2(localEntity: VodDownLoadMyEntity) {
        downloadDao.deleteEntity(localEntity)
        val manager = TXVodDownloadManager.getInstance()
        // Every pro path installs a new TxDownloadListener on the shared manager before acting.
        // The listener finds rows by fileId, so any instance can update any pro row.
        manager.setListener(TxDownloadListener())
        val mediaInfo = manager.getDownloadMediaInfo(
            localEntity.appId.toInt(),
            localEntity.fileId,
            3
        )
        mediaInfo?.let {
            manager.stopDownload(it)
            manager.deleteDownloadMediaInfo(it)
        }
        broadcastStatus(localEntity, DownloadStatus.CAN_DOWNLOAD.ordinal)
    }

    /**
     * Called from DownloadUrlCallback after the URL answer has been saved. The listener keeps the
     * JWT passed in here.
     */
    internal fun startTxDownload(appIdInt: Int, fileId: String?, pSign: String?, jwt: String?) {
        val downloadSource =
            TXVodDownloadDataSource(appIdInt, fileId, 3, pSign, "")
        val manager = TXVodDownloadManager.getInstance()
        manager.setListener(TxDownloadListener(jwt))
        manager.startDownload(downloadSource)
    }

    /**
     * A null or empty token ends the chain with DOWN_ERROR and writes no row. Otherwise the URL
     * request is made, and its answer goes to DownloadUrlCallback, which saves the row and starts
     * the download.
     */
    private fun requestDownloadUrl(jwt: String?, localEntity: VodDownLoadMyEntity) {
        if (jwt.isNullOrEmpty()) {
            Log.e("VideoDownloadService", "JWT is null or empty, cannot download.")
            broadcastStatus(localEntity, DownloadStatus.DOWN_ERROR.ordinal)
            return
        }
        LiveProExtends.requestDownloadUrl(
            jwt,
            DownloadUrlCallback(localEntity, this, jwt)
        )
    }

    /**
     * Restarts a pro download from the stored row. If appId or fileId is missing it returns with
     * no broadcast, and after a successful start, status changes come only from the listener
     * callbacks.
     */
    private fun startLocalDownload(localEntity: VodDownLoadMyEntity) {
        localEntity.appId ?: return
        localEntity.fileId ?: return
        val manager = TXVodDownloadManager.getInstance()
        manager.setListener(TxDownloadListener())
        manager.startDownload(
            TXVodDownloadDataSource(
                localEntity.appId.toInt(),
                localEntity.fileId,
                3,
                localEntity.pSign,
                ""
            )
        )
    }

    /**
     * OfflineManager is set up on every start, before super.onStart queues the intent for
     * onHandleIntent, so the sunlands path finds it ready. DownLoadingChangeNetService is also
     * started on each call.
     */
    override fun onStart(intent: Intent?, startId: Int) {
        val manager = OfflineManager.getInstance()
        manager.init(applicationContext, 3)
        manager.setEnvironment(LiveNetEnv.Env.RELEASE)
        super.onStart(intent, startId)
        startService(Intent(this, DownLoadingChangeNetService::class.java))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Stores nStatus 2 before the null checks. A row lacking appId or fileId is therefore marked 2
     * in the database but gets no broadcast. Otherwise the Tencent task, if the manager knows it,
     * is stopped and PAUSE_DOWN is sent.
     */
    private fun pauseDownload2(localEntity: VodDownLoadMyEntity) {
        localEntity.nStatus = 2
        downloadDao.updateEntityStatus(localEntity)
        localEntity.appId ?: return
        localEntity.fileId ?: return
        val manager = TXVodDownloadManager.getInstance()
        manager.setListener(TxDownloadListener())
        val mediaInfo = manager.getDownloadMediaInfo(
            localEntity.appId.toInt(),
            localEntity.fileId,
            3
        )
        mediaInfo?.let {
            manager.stopDownload(it)
        }
        broadcastStatus(localEntity, DownloadStatus.PAUSE_DOWN.ordinal)
    }

    /**
     * downLoadId must be a decimal integer string, because toInt throws otherwise. The token,
     * which may be null, is passed to requestDownloadUrl.
     */
    private fun requestJwtForRound(localEntity: VodDownLoadMyEntity) {
        val roundId = localEntity.roundId
        val donw = localEntity.downLoadId.toInt()
        LiveProExtends.requestToken(roundId, donw) { token ->
            requestDownloadUrl(token, localEntity)
        }
    }

    /**
     * Announces a status as a JSON string in the bundleData extra. The uuid joins subjectId,
     * courseId and downLoadId with no separator, so 7, 12 and "305" give "712305". The status is a
     * DownloadStatus ordinal, so reordering that enum changes what receivers get.
     */
    internal fun broadcastStatus(localLoadEntity: VodDownLoadMyEntity, downloadStatus: Int) {
        try {
            val json = JSONObject().apply {
                put("type", "video")
                put("uuid", "${localLoadEntity.subjectId}${localLoadEntity.courseId}${localLoadEntity.downLoadId}")
                put("status", downloadStatus)
            }
            val intent = Intent("com.freestudy.app.ACTION_VIDEO_DOWN_STATUS").apply {
                putExtra("bundleData", json.toString())
            }
            sendBroadcast(intent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    internal fun setErrorStatus(localEntity: VodDownLoadMyEntity) {
        broadcastStatus(localEntity, DownloadStatus.DOWN_ERROR.ordinal)
    }

    /**
     * For a live-SDK row, nStatus 1 deletes both the SDK task and the row, and any other status
     * pauses the task and stores 2. PAUSE_DOWN is broadcast in every case, even when downLoadId is
     * blank and nothing else happened.
     */
    private fun stopDownload(entity: VodDownLoadMyEntity) {
        entity.downLoadId?.takeIf { it.isNotBlank() }?.let { downLoadId ->
            when (entity.nStatus) {
                1 -> {
                    OfflineManager.getInstance().deleteDownload(downLoadId)
                    downloadDao.deleteEntity(entity)
                }

                else -> {
                    entity.nStatus = 2
                    OfflineManager.getInstance().pauseDownload(downLoadId)
                    downloadDao.updateEntityStatus(entity)
                }
            }
        }
        broadcastStatus(entity, DownloadStatus.PAUSE_DOWN.ordinal)
    }

    /**
     * Only undone sunlands rows that have a downLoadId reach stopDownload, so rows at nStatus 1
     * are deleted rather than paused.
     */
    private fun pauseAllSunlandsDownloads() {
        downloadDao.getUndoneEntities()
            .filter { !it.downLoadId.isNullOrEmpty() && it.liveProvider == "sunlands" }
            .forEach { localLoadEntity ->
                stopDownload(localLoadEntity)
            }
    }

    private fun pauseAllProDownloads() {
        downloadDao.getUndoneEntities()
            .filter { it.liveProvider == "sunlands_pro" }
            .forEach { localLoadEntity ->
                pauseDownload2(localLoadEntity)
            }
    }

    /**
     * Mirrors Tencent VOD events onto the row found by the event's fileId, and ignores events
     * whose fileId has no row. Stop stores 2 with the percent, finish stores 4 with 100 and the
     * play path, error stores 5, and progress stores 3 with size, duration and percent. Progress
     * is the only event that sends no broadcast.
     */
    inner class TxDownloadListener : ITXVodDownloadListener {
        // PRO视频下载
        private var jwt: String? = null

        constructor()
        constructor(jwt: String?) {
            this.jwt = jwt
        }

        override fun onDownloadStart(downloadMediaInfo: TXVodDownloadMediaInfo) {
            Log.e("VideoDownloadService", "尚直播pro，onDownloadStart:${downloadMediaInfo.playPath}")
            downloadDao.getEntityByFileId(downloadMediaInfo.dataSource.fileId)?.let { localEntity ->
                localEntity.nStatus = 1
                downloadDao.upsertEntity(localEntity)
                broadcastStatus(localEntity, DownloadStatus.ON_DOWN.ordinal)
            }
        }

        override fun onDownloadStop(downloadMediaInfo: TXVodDownloadMediaInfo) {
            Log.e("VideoDownloadService","尚直播pro，onDownloadStop:${downloadMediaInfo.dataSource.fileId}")
            downloadDao.getEntityByFileId(downloadMediaInfo.dataSource.fileId)?.let { localEntity ->
                localEntity.nStatus = 2
                // progress is a fraction, and toInt truncates, so 0.374 becomes 37.
                localEntity.nPercent = (downloadMediaInfo.progress * 100).toInt()
                downloadDao.upsertEntity(localEntity)
                broadcastStatus(localEntity, DownloadStatus.PAUSE_DOWN.ordinal)
            }
        }

        override fun onDownloadFinish(downloadMediaInfo: TXVodDownloadMediaInfo) {
            Log.e("VideoDownloadService","尚直播pro，onDownloadFinish:${downloadMediaInfo.dataSource.fileId}, 存储路径=${downloadMediaInfo.playPath}")
            downloadDao.getEntityByFileId(downloadMediaInfo.dataSource.fileId)?.let { localEntity ->
                localEntity.nStatus = 4
                localEntity.nPercent = 100
                localEntity.localPath = downloadMediaInfo.playPath
                downloadDao.upsertEntity(localEntity)
                broadcastStatus(localEntity, DownloadStatus.FINISH_DOWN.ordinal)
            }
        }

        override fun onDownloadError(
            downloadMediaInfo: TXVodDownloadMediaInfo,
            i: Int,
            s: String,
        ) {
            Log.e("VideoDownloadService","尚直播pro，onDownloadError:${downloadMediaInfo.dataSource.fileId}")
            downloadDao.getEntityByFileId(downloadMediaInfo.dataSource.fileId)?.let { localEntity ->
                localEntity.nStatus = 5
                downloadDao.upsertEntity(localEntity)
                broadcastStatus(localEntity, DownloadStatus.DOWN_ERROR.ordinal)
            }
        }

        override fun onDownloadProgress(downloadMediaInfo: TXVodDownloadMediaInfo) {
            downloadDao.getEntityByFileId(downloadMediaInfo.dataSource.fileId)?.let { localEntity ->
                localEntity.nStatus = 3
                localEntity.videoSizes = downloadMediaInfo.size
                localEntity.nLength = downloadMediaInfo.duration.toLong()
                localEntity.nPercent = (downloadMediaInfo.progress * 100).toInt()
                downloadDao.upsertEntity(localEntity)
            }
        }

        override fun hlsKeyVerify(
            downloadMediaInfo: TXVodDownloadMediaInfo,
            s: String,
            bytes: ByteArray,
        ): Int {
            return 0
        }
    }

    /**
     * Deletes the SDK task only if the manager still has info for this downLoadId. It then always
     * removes the row and broadcasts CAN_DOWNLOAD.
     */
    fun removeDownload(localEntity: VodDownLoadMyEntity) {
        OfflineManager.getInstance()?.let { manager ->
            if (manager.getDownLoadInfo(localEntity.downLoadId) != null) {
                OfflineManager.getInstance().deleteDownload(localEntity.downLoadId)
            }
        }
        downloadDao.deleteEntity(localEntity)
        broadcastStatus(localEntity, DownloadStatus.CAN_DOWNLOAD.ordinal)
    }

    /**
     * Builds the live-SDK chain: a platform-init request, then PlatformInitCallback, then
     * OfflineDownloadListener. Each request gets its own LongRef starting at 0, so its first
     * progress report is never throttled.
     */
    private fun requestDownloadInfo(localEntity: VodDownLoadMyEntity) {
        val callback = PlatformInitCallback(
            OfflineDownloadListener(
                localEntity,
                this,
                Ref.LongRef().apply { element = 0 }),
            this,
            localEntity
        )
        PlatformInitHelper.requestPlatformInitParam(applicationContext, localEntity.downLoadId, callback)
    }

    /**
     * Maps an SDK report onto the entity and saves it. State 1 gives nStatus 1, 4 gives 3, 8 gives
     * 2, and 16 gives 5. State 32 gives 4 with 100 percent and ends observation. State 0 and any
     * other state keep the current value. FINISH_DOWN is sent whenever the result is 4.
     */
    fun updateEntityFromInfo(info: DownloadInfoMode, entity: VodDownLoadMyEntity) {
        entity.nStatus = when (info.state) {
            1 -> 1
            0, 4, 8 -> {
                // For example, 250 finished bytes of a 1000-byte totalSize give 25. finish at or
                // past totalSize gives 100, and finish 0 gives 0 without dividing.
                entity.nPercent = when {
                    info.finish == 0L -> 0
                    info.finish < info.totalSize -> (info.finish * 100f / info.totalSize).toInt()
                    else -> 100
                }
                // 更新大小
                entity.nLength = if (info.state == 4) info.totalSize else entity.nLength
                when (info.state) {
                    4 -> 3 // 下载中
                    8 -> 2// 暂停下载
                    else -> entity.nStatus // 保持当前状态
                }
            }

            16 -> 5 // 下载错误
            32 -> {
                entity.nPercent = 100
                entity.nLength = info.totalSize
                entity.totalTime = info.duration
                // Removes the observer registered in OfflineDownloadListener.success, so it stops
                // receiving reports for this download.
                OfflineManager.getInstance().removeObserver(entity.downLoadId)
                4
            }

            else -> entity.nStatus
        }
        downloadDao.upsertEntity(entity)

        if (entity.nStatus == 4) {
            broadcastStatus(entity, DownloadStatus.FINISH_DOWN.ordinal)
        }
    }
}
