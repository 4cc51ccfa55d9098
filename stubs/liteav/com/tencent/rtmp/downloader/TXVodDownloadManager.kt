// Stand-in for the LiteAV player SDK's TXVodDownloadManager: downloads a VOD file's bytes over HTTP into the app's files.
package com.tencent.rtmp.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

class TXVodDownloadManager private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private val infos = ConcurrentHashMap<String, TXVodDownloadMediaInfo>()
    @Volatile private var listener: ITXVodDownloadListener? = null

    private val dir: File by lazy {
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        File(app.getExternalFilesDir(null) ?: app.filesDir, "txvod").apply { mkdirs() }
    }

    fun setListener(listener: ITXVodDownloadListener?) {
        this.listener = listener
    }

    /** Starts (or resumes) the download; a running one is left as it is. */
    fun startDownload(source: TXVodDownloadDataSource): TXVodDownloadMediaInfo {
        val info = infos.getOrPut(key(source.appId, source.fileId, source.quality)) { TXVodDownloadMediaInfo(source) }
        synchronized(info) {
            if (info.running) return info
            info.running = true
            info.stopped = false
            info.deleted = false
        }
        Thread({ download(info) }, "txvod-download").start()
        return info
    }

    /** The download known for this file, also one finished before the process started. */
    fun getDownloadMediaInfo(appId: Int, fileId: String?, quality: Int): TXVodDownloadMediaInfo? {
        val key = key(appId, fileId, quality)
        infos[key]?.let { return it }
        val file = dir.listFiles()?.firstOrNull { it.nameWithoutExtension == key } ?: return null
        return TXVodDownloadMediaInfo(TXVodDownloadDataSource(appId, fileId, quality, null, null)).apply {
            playPath = file.path
            size = file.length()
            downloadSize = file.length()
        }.also { infos[key] = it }
    }

    fun stopDownload(info: TXVodDownloadMediaInfo) {
        info.stopped = true
    }

    /** Stops the download and removes its file and record. */
    fun deleteDownloadMediaInfo(info: TXVodDownloadMediaInfo): Boolean {
        info.stopped = true
        info.deleted = true
        infos.remove(key(info.dataSource.appId, info.dataSource.fileId, info.dataSource.quality))
        return info.playPath?.let { File(it).delete() } ?: true
    }

    private fun download(info: TXVodDownloadMediaInfo) {
        val source = info.dataSource
        try {
            val playInfo = VodPlayInfo.fetch(source.appId, source.fileId, source.pSign)
            info.duration = playInfo.durationMs.toInt()
            val ext = URL(playInfo.url).path.substringAfterLast('/').substringAfterLast('.', "mp4")
            val file = File(dir, "${key(source.appId, source.fileId, source.quality)}.$ext")
            info.playPath = file.path
            post { it.onDownloadStart(info) }
            var have = if (file.exists()) file.length() else 0L
            // Whatever the play URL serves is saved here as one file, with a Range request to
            // resume. No HLS playlist, segment or key is handled, and hlsKeyVerify is never
            // called, unlike the SDK's manager, which downloads HLS media.
            val conn = URL(playInfo.url).openConnection() as HttpURLConnection
            if (have > 0) conn.setRequestProperty("Range", "bytes=$have-")
            try {
                val code = conn.responseCode
                if (code == 416 && have > 0) {
                    info.size = have
                } else {
                    if (code !in 200..299) throw IOException("HTTP $code")
                    if (code != 206) have = 0
                    val length = conn.contentLengthLong
                    info.size = if (length >= 0) have + length else -1
                    info.downloadSize = have
                    var lastReport = 0L
                    conn.inputStream.use { input ->
                        FileOutputStream(file, have > 0).use { out ->
                            val buf = ByteArray(64 * 1024)
                            while (!info.stopped) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                info.downloadSize += n
                                if (info.size > 0) info.progress = info.downloadSize.toFloat() / info.size
                                val now = System.currentTimeMillis()
                                if (now - lastReport >= 500) {
                                    lastReport = now
                                    post { it.onDownloadProgress(info) }
                                }
                            }
                        }
                    }
                }
            } finally {
                conn.disconnect()
            }
            if (info.stopped) {
                if (info.deleted) file.delete() else post { it.onDownloadStop(info) }
            } else {
                info.size = file.length()
                info.downloadSize = info.size
                info.progress = 1f
                post { it.onDownloadFinish(info) }
            }
        } catch (e: Exception) {
            // Every error is reported here with code -1, where the SDK passes its own error codes.
            post { it.onDownloadError(info, -1, e.message ?: e.toString()) }
        } finally {
            info.running = false
        }
    }

    private fun post(event: (ITXVodDownloadListener) -> Unit) {
        main.post { listener?.let(event) }
    }

    private fun key(appId: Int, fileId: String?, quality: Int) = "${appId}_${fileId}_$quality"

    companion object {
        private val sInstance = TXVodDownloadManager()

        @JvmStatic
        fun getInstance(): TXVodDownloadManager = sInstance
    }
}
