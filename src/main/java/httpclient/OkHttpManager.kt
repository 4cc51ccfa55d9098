/*
 * Downloads a URL into a file. builder().url(...).build() makes a DownloadCall holding a plain GET
 * request. execute enqueues it on the shared client, streams the body to
 * callback.dir/callback.name on OkHttp's thread, and then posts onResponse with the file, or
 * onError, to the main thread.
 */
package httpclient

import android.os.Handler
import android.os.Looper
import download.FileDownloadCallback
import network.ApiServiceFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** File downloads over the app's OkHttp client; the callback runs on the main thread. */
object OkHttpManager {
    private val main = Handler(Looper.getMainLooper())

    fun builder() = Builder()

    class Builder {
        private var url: String? = null

        fun url(url: String?) = apply { this.url = url }

        // A null URL becomes "", which makes Request.Builder throw IllegalArgumentException here
        // at build time, not later in execute.
        fun build() = DownloadCall(Request.Builder().url(url.orEmpty()).build())
    }

    class DownloadCall(private val request: Request) {
        /** Saves the body to the callback's dir/name. */
        fun execute(callback: FileDownloadCallback) {
            ApiServiceFactory.okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { callback.onError(call, e, 0) }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        response.use {
                            // A non-2xx status is thrown as an IOException so that it reaches
                            // onError like a network failure, before any file is opened.
                            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                            val file = File(callback.dir, callback.name)
                            // Missing directories are created. outputStream replaces an existing
                            // file's contents, and a failure during the copy reaches onError with
                            // whatever was already written left in place.
                            file.parentFile?.mkdirs()
                            file.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                            // This is posted only after the output stream is closed, so the file
                            // is complete when the callback runs.
                            main.post { callback.onResponse(file, 0) }
                        }
                    } catch (e: Exception) {
                        main.post { callback.onError(call, e, 0) }
                    }
                }
            })
        }
    }
}
