package app.util

import android.content.Context
import com.zenvetia.calligraphy.utils.ShareUtils

/** Web page shares to a WeChat chat or to moments; the thumbnail is a Bitmap or image bytes. */
object ShareHelper {
    @JvmStatic
    fun shareWebPage(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        ShareUtils.shareToWeChat(context, title, description, url, thumb)

    @JvmStatic
    fun shareWebPageToCircle(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        ShareUtils.shareToTimeline(context, title, description, url, thumb)
}
