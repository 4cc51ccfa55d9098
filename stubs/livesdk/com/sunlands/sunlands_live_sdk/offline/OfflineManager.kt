// Stand-in for the live-class SDK's OfflineManager: downloads a room's files over HTTP into the app's files
// and reports each change to the download's observer.
package com.sunlands.sunlands_live_sdk.offline

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.sunlands.sunlands_live_sdk.offline.DownloadInfoMode.Companion.STATE_DOWNLOADING
import com.sunlands.sunlands_live_sdk.offline.DownloadInfoMode.Companion.STATE_ERROR
import com.sunlands.sunlands_live_sdk.offline.DownloadInfoMode.Companion.STATE_FINISHED
import com.sunlands.sunlands_live_sdk.offline.DownloadInfoMode.Companion.STATE_PAUSED
import com.sunlands.sunlands_live_sdk.offline.DownloadInfoMode.Companion.STATE_WAITING
import com.sunlands.sunlands_live_sdk.offline.entity.AudioInfo
import com.sunlands.sunlands_live_sdk.offline.listener.AudioCallback
import com.sunlands.sunlands_live_sdk.offline.listener.DownLoadObserver
import com.sunlands.sunlands_live_sdk.offline.listener.OfflineListener
import com.sunlands.sunlands_live_sdk.utils.LiveNetEnv
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.PlatformInitParam
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class OfflineManager private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private val infos = ConcurrentHashMap<String, DownloadInfoMode>()
    private val observers = ConcurrentHashMap<String, DownLoadObserver>()
    private var dir: File? = null
    private var executor: ExecutorService? = null
    var environment = LiveNetEnv.Env.RELEASE
        private set

    /** Files go under the app's files; at most [maxTasks] download at once. */
    fun init(context: Context, maxTasks: Int) {
        if (executor != null) return
        val app = context.applicationContext
        dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "live_offline").apply { mkdirs() }
        executor = Executors.newFixedThreadPool(maxTasks.coerceAtLeast(1))
    }

    fun setEnvironment(env: LiveNetEnv.Env) {
        environment = env
    }

    /** Queues the room's video; a paused or failed one goes on from the bytes it has. */
    fun startDownload(param: PlatformInitParam, listener: OfflineListener) {
        val id = param.liveRoomId
        val url = param.videoUrl
        val dir = dir
        val executor = executor
        when {
            dir == null || executor == null -> listener.fail("OfflineManager.init was not called", IllegalStateException())
            id.isNullOrEmpty() || url.isNullOrEmpty() -> listener.fail("no room id or video URL", IllegalArgumentException())
            infos[id]?.state.let { it == STATE_WAITING || it == STATE_DOWNLOADING } -> listener.success()
            else -> {
                val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "mp4")
                val info = DownloadInfoMode(id, url, File(dir, "$id.$ext").path).apply { duration = param.duration }
                infos[id] = info
                info.state = STATE_WAITING
                listener.success()
                notify(info)
                executor.execute { download(info) }
            }
        }
    }

    /** Hands back the room's audio URL from [param]. */
    fun getAudioInfo(param: PlatformInitParam, callback: AudioCallback) {
        val url = param.audioUrl
        if (url.isNullOrEmpty()) callback.onAudioCallbackFailed("no audio for room ${param.liveRoomId}")
        else callback.onAudioCallback(AudioInfo(url, param.duration))
    }

    fun addDownLoadObserver(id: String?, observer: DownLoadObserver) {
        if (id != null) observers[id] = observer
    }

    fun removeObserver(id: String?) {
        if (id != null) observers.remove(id)
    }

    fun getDownLoadInfo(id: String?): DownloadInfoMode? = id?.let { infos[it] }

    fun pauseDownload(id: String?) {
        val info = id?.let { infos[it] } ?: return
        if (info.state != STATE_WAITING && info.state != STATE_DOWNLOADING) return
        info.cancelled = true
        info.state = STATE_PAUSED
        notify(info)
    }

    /** Stops the download and removes its file and record. */
    fun deleteDownload(id: String?) {
        val info = id?.let { infos.remove(it) } ?: return
        observers.remove(id)
        info.cancelled = true
        info.deleted = true
        File(info.path).delete()
    }

    private fun download(info: DownloadInfoMode) {
        if (info.cancelled) return
        val file = File(info.path)
        try {
            var have = if (file.exists()) file.length() else 0L
            val conn = URL(info.url).openConnection() as HttpURLConnection
            if (have > 0) conn.setRequestProperty("Range", "bytes=$have-")
            try {
                val code = conn.responseCode
                if (code == 416 && have > 0) {
                    info.totalSize = have
                } else {
                    if (code !in 200..299) throw IOException("HTTP $code")
                    if (code != 206) have = 0
                    val length = conn.contentLengthLong
                    info.totalSize = if (length >= 0) have + length else 0
                    info.finish = have
                    info.state = STATE_DOWNLOADING
                    notify(info)
                    var lastReport = System.currentTimeMillis()
                    conn.inputStream.use { input ->
                        FileOutputStream(file, have > 0).use { out ->
                            val buf = ByteArray(64 * 1024)
                            while (!info.cancelled) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                info.finish += n
                                if (System.currentTimeMillis() - lastReport >= 500) {
                                    lastReport = System.currentTimeMillis()
                                    notify(info)
                                }
                            }
                        }
                    }
                }
            } finally {
                conn.disconnect()
            }
            if (info.cancelled) {
                if (info.deleted) file.delete()
                return
            }
            info.finish = file.length()
            info.totalSize = info.finish
            info.state = STATE_FINISHED
        } catch (e: Exception) {
            if (info.cancelled) return
            info.state = STATE_ERROR
        }
        notify(info)
    }

    private fun notify(info: DownloadInfoMode) {
        main.post { if (infos[info.id] === info) observers[info.id]?.onChanged(info) }
    }

    companion object {
        private val sInstance = OfflineManager()

        @JvmStatic
        fun getInstance(): OfflineManager = sInstance
    }
}
