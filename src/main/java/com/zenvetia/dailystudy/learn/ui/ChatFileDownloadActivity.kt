/*
 * Lets the user download the file of a chat message and then open it in another app. onCreate
 * builds the views in code and derives a local path under filesDir/course_files. It calls showOpen
 * when a file already sits at that path and showDownload otherwise. Both states share one button
 * and one status text, and each state replaces the button's click listener. A download streams the
 * body into a ".part" file and renames it when done, so the final path exists only for a complete
 * file.
 */
package com.zenvetia.dailystudy.learn.ui

import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.Gravity
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.core.greendao.dao.ChatMessageToUserEntity
import com.zenvetia.core.net.AsyncDownloader
import com.zenvetia.core.net.RangeDownloader
import com.zenvetia.core.ui.base.BaseActivity
import okhttp3.ResponseBody
import java.io.File

/**
 * A course file ("chatMsgEntity"): its name and size; "下载" saves it under the app's files, then
 * "打开" hands it to an app that shows that kind of file.
 */
@Route(path = "/message/ChatFileDownloadActivity")
class ChatFileDownloadActivity : BaseActivity() {

    private lateinit var action: Button
    private lateinit var state: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entity = intent.getParcelableExtra<ChatMessageToUserEntity>("chatMsgEntity")
        // 24 dp in pixels, e.g. 48 at density 2.0.
        val pad = (24 * resources.displayMetrics.density).toInt()
        state = TextView(this)
        action = Button(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { text = entity?.fileName; textSize = 16f })
            // A missing entity or size shows as zero bytes.
            addView(TextView(context).apply { text = Formatter.formatFileSize(context, entity?.fileSize ?: 0) })
            addView(state)
            addView(action)
        })
        setToolbarTitle(entity?.fileName)
        // Only the last segment of fileName is kept, so "a/b/c.pdf" is stored as
        // course_files/c.pdf and cannot leave that folder. Blank names, "." and ".." fall back to
        // "file_<messageId>".
        val file = File(File(filesDir, "course_files"), entity?.fileName?.let { File(it).name }?.takeIf { it.isNotBlank() && it != "." && it != ".." } ?: "file_${entity?.messageId}")
        // The state depends only on whether the file exists, not on its size.
        if (file.exists()) showOpen(file) else showDownload(entity?.fileUrl, file)
    }

    private fun showDownload(url: String?, file: File) {
        action.text = "下载"
        // Without a URL the button stays disabled, so the url!! below is never reached with null.
        action.isEnabled = !url.isNullOrEmpty()
        action.setOnClickListener {
            // Disabled while the download runs, so a second tap cannot start another write to the
            // same .part file.
            action.isEnabled = false
            state.text = "下载中…"
            AsyncDownloader.getInstance().downloadAsync(url!!, 0, object : RangeDownloader.DownloadCallback<ResponseBody> {
                override fun onSuccess(response: ResponseBody) {
                    // Any exception while writing, or a false from renameTo, gives saved = false.
                    val saved = runCatching {
                        file.parentFile?.mkdirs()
                        // Copying into ".part" first means a broken copy leaves nothing at the
                        // final path, and the next onCreate offers the download again.
                        val part = File(file.path + ".part")
                        response.byteStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                        part.renameTo(file)
                    }.getOrDefault(false)
                    // Both callbacks move to the UI thread before touching views. A failed save
                    // goes through onError(-1) and shows "下载失败（-1）" with the button enabled again.
                    runOnUiThread { if (saved) showOpen(file) else onError(-1) }
                }

                override fun onError(code: Int) {
                    runOnUiThread {
                        state.text = "下载失败（$code）"
                        action.isEnabled = true
                    }
                }
            })
        }
    }

    private fun showOpen(file: File) {
        state.text = "已下载"
        action.text = "打开"
        action.isEnabled = true
        action.setOnClickListener {
            // getUriForFile throws unless a FileProvider with this authority declares a path that
            // covers filesDir/course_files.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
            // The read grant lets the receiving app open this private file through the content
            // URI.
            val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Checking resolveActivity first avoids ActivityNotFoundException when no installed
            // app handles the type.
            if (view.resolveActivity(packageManager) != null) startActivity(view) else state.text = "没有可以打开此文件的应用"
        }
    }
}
