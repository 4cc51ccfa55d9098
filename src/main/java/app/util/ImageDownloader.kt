/*
 * Downloads a URL to a file through OkHttpManager and reports success with a Boolean and the
 * target file. If no file is given, it creates one named after the current time in millis with a
 * .jpg suffix. That file goes in a folder under the external cache directory. On success it
 * broadcasts a media-scanner request for the saved file. A null or empty url returns without
 * calling the callback.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import download.FileDownloadCallback
import httpclient.OkHttpManager
import okhttp3.Call
import com.zenvetia.appttstudy.R
import java.io.File

object ImageDownloader {
    @JvmStatic
    fun download(
        context: Context?, url: String?, file: File?,
        callback: ((Boolean, File?) -> Unit)?
    ) {
        var file: File? = file
        if (TextUtils.isEmpty(url)) {
            return
        }

        if (file == null) {
            // The folder is named by a string resource read through AppEnvironment. mkdirs creates
            // any missing parents.
            val dir = File(
                context?.externalCacheDir,
                AppEnvironment.instance.getString(R.string.core_zenvetia)
            )
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // The name comes from the clock, for example 1700000000000.jpg.
            val name = System.currentTimeMillis().toString() + ".jpg"
            file = File(dir, name)
        }

        // FileDownloadCallback takes the directory and the name separately, so the target file is
        // split here.
        val dir = file.getParentFile().getAbsolutePath()
        val name = file.getName()
        OkHttpManager.builder()
            .url(url)
            .build()
            .execute(object : FileDownloadCallback(dir, name) {
                override fun onError(call: Call, e: Exception, id: Int) {
                    if (callback != null) {
                        // On error the callback still gets the intended file, together with false.
                        callback.invoke(false, file)
                    }
                }

                override fun onResponse(response: File, id: Int) {
                    //通知图库刷新
                    if (context != null) {
                        // The scan uses the file that the download callback reports, while the
                        // user callback gets the local file variable.
                        val uri = Uri.fromFile(response)
                        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                    }
                    if (callback != null) {
                        callback.invoke(true, file)
                    }
                }
            })
    }
}
