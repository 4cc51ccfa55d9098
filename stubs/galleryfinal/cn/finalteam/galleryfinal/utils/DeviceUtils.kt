// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): device helpers the app calls.
package cn.finalteam.galleryfinal.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object DeviceUtils {
    /** Puts [content] on the system clipboard as plain text. */
    @JvmStatic
    fun copyToClipBoard(context: Context?, content: String?) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content))
    }
}
