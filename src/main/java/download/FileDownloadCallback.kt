package download

import okhttp3.Call
import java.io.File

/** Where a download is saved ([dir]/[name]) and what becomes of it: the saved file, or the failure. */
abstract class FileDownloadCallback(val dir: String, val name: String) {
    abstract fun onError(call: Call, e: Exception, id: Int)

    abstract fun onResponse(response: File, id: Int)
}
