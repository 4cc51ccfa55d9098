// Stand-in for the LiteAV player SDK's play-info lookup: turns a VOD appId/fileId/psign into a media URL and duration.
package com.tencent.rtmp.downloader

import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Asks GET {host}/getplayinfo/v4/{appId}/{fileId}?psign=... and reads media.streamingInfo.plainOutput.url
 * and media.basicInfo.duration (seconds). The host is the system property "liteav.vod.host".
 */
internal object VodPlayInfo {
    class Result(val url: String, val durationMs: Long)

    fun fetch(appId: Int, fileId: String?, pSign: String?): Result {
        val host = System.getProperty("liteav.vod.host") ?: throw IOException("no VOD play-info host set (liteav.vod.host)")
        if (fileId.isNullOrEmpty()) throw IOException("no fileId")
        val conn = URL("${host.trimEnd('/')}/getplayinfo/v4/$appId/$fileId?psign=${URLEncoder.encode(pSign ?: "", "UTF-8")}")
            .openConnection() as HttpURLConnection
        try {
            if (conn.responseCode != 200) throw IOException("play info: HTTP ${conn.responseCode}")
            val media = JSONObject(conn.inputStream.bufferedReader().readText()).getJSONObject("media")
            val url = media.getJSONObject("streamingInfo").getJSONObject("plainOutput").getString("url")
            val seconds = media.optJSONObject("basicInfo")?.optDouble("duration", 0.0) ?: 0.0
            return Result(url, (seconds * 1000).toLong())
        } finally {
            conn.disconnect()
        }
    }
}
