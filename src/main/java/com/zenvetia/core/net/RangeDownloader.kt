package com.zenvetia.core.net

import network.ApiServiceFactory
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.IOException

/** Fetches a file from a byte offset on (an HTTP Range request), for resumable downloads. */
class RangeDownloader {

    /** The server could not be reached. */
    class NetworkException(cause: IOException) : IOException(cause)

    /** The server answered with an error status. */
    class HttpException(val code: Int) : IOException("HTTP $code")

    interface DownloadCallback<T> {
        fun onSuccess(response: T)
        fun onError(code: Int)
    }

    /** The body from byte [from] on; a server that ignores the range has the skipped part dropped here. */
    @Throws(NetworkException::class, HttpException::class)
    fun download(url: String, from: Long, headers: Map<String, String>?): ResponseBody {
        val request = Request.Builder().url(url).apply {
            if (from > 0) header("Range", "bytes=$from-")
            headers?.forEach { (k, v) -> header(k, v) }
        }.build()
        val response = try {
            ApiServiceFactory.okHttpClient.newCall(request).execute()
        } catch (e: IOException) {
            throw NetworkException(e)
        }
        val body = response.body
        if (!response.isSuccessful || body == null) {
            response.close()
            throw HttpException(response.code)
        }
        try {
            if (from > 0 && response.code != 206) body.source().skip(from)
        } catch (e: IOException) {
            response.close()
            throw NetworkException(e)
        }
        return body
    }
}
