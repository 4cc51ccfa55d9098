package com.zenvetia.calligraphy.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import app.util.AppContextHolder
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.core.net.UrlConfig
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Sharing to WeChat (chat = session, moments = timeline) through the WeChat SDK, and the links
 * shared for posts. Thumbnails may be given as a Bitmap or as JPEG/PNG bytes; they are scaled
 * down to the SDK's 32 KB limit.
 */
object ShareUtils {

    private const val SCENE_SESSION = SendMessageToWX.Req.WXSceneSession
    private const val SCENE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline
    private const val WECHAT_PACKAGE = "com.tencent.mm"
    private const val THUMB_LIMIT = 32 * 1024

    private fun api(context: Context?): IWXAPI {
        val ctx = context?.applicationContext ?: AppContextHolder.getInstance().getContext()
        return WXAPIFactory.createWXAPI(ctx, AppConfig.WX_APP_ID, true).apply { registerApp(AppConfig.WX_APP_ID) }
    }

    /** The H5 page a shared post opens: post id, the page it was shared from, and the source code. */
    @JvmStatic
    fun buildShareUrl(postId: Any?, pageType: Int, source: String?): String =
        UrlConfig.getH5Url() + "/postDetail?postId=" + (postId ?: "") + "&pageType=" + pageType +
            "&source=" + Uri.encode(source.orEmpty())

    @JvmStatic
    fun buildPageUrl(postId: Any?, pageType: Int, source: String?): String = buildShareUrl(postId, pageType, source)

    @JvmStatic
    fun buildPostShareUrl(postId: Any?, pageType: Int, source: String?): String = buildShareUrl(postId, pageType, source)

    @JvmStatic
    fun getPostShareUrl(postId: Any?, pageType: Int, source: String?): String = buildShareUrl(postId, pageType, source)

    /** A content Uri for [file] through the app's file provider, readable by WeChat; null without a file. */
    @JvmStatic
    fun getFileUri(context: Context, file: File?): Uri? {
        if (file == null || !file.exists()) return null
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        context.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri
    }

    // ---- web pages -------------------------------------------------------------------------

    @JvmStatic
    fun shareWebPage(context: Context?, title: String?, description: String?, url: String?, thumb: Any?, scene: Int): Boolean =
        sendWeb(context, title, description, url, thumb, scene)

    @JvmStatic
    fun shareWebLink(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_TIMELINE)

    @JvmStatic
    fun shareToWeChat(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_SESSION)

    @JvmStatic
    fun shareToTimeline(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_TIMELINE)

    @JvmStatic
    fun shareToWxFriends(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_SESSION)

    @JvmStatic
    fun shareToWxTimeline(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_TIMELINE)

    @JvmStatic
    fun shareWebToSession(context: Context?, title: String?, description: String?, url: String?, thumb: Any? = null): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_SESSION)

    @JvmStatic
    fun shareWebToTimeline(context: Context?, title: String?, description: String?, url: String?, thumb: Any? = null): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_TIMELINE)

    @JvmStatic
    fun shareWebToWeChatSession(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_SESSION)

    @JvmStatic
    fun shareWebToWeChatTimeline(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_TIMELINE)

    @JvmStatic
    fun shareToWechatSession(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_SESSION)

    @JvmStatic
    fun shareToWechatTimeline(context: Context?, title: String?, description: String?, url: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_TIMELINE)

    /** Shares the page [url] to a chat; [imageUrl] and [path] are the page's cover and path, not sent. */
    @JvmStatic
    fun share(context: Context?, imageUrl: String?, path: String?, url: String?, title: String?, description: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, url, thumb, SCENE_SESSION)

    /** Shares the page [link] to a chat. */
    @JvmStatic
    fun sharePage(context: Context?, path: String?, link: String?, fallbackPath: String?, title: String?, description: String?, thumb: Any?): Boolean =
        sendWeb(context, title, description, link?.takeIf { it.isNotEmpty() } ?: fallbackPath, thumb, SCENE_SESSION)

    // ---- mini programs -----------------------------------------------------------------------

    /**
     * Shares the mini program [userName] at [path] to a chat ([webPageUrl] opens on WeChat
     * versions without mini programs). [miniProgramType]: 0 release, 1 test, 2 preview.
     */
    @JvmStatic
    fun shareWebPage(
        context: Context?, webPageUrl: String?, userName: String?, path: String?, title: String?,
        description: String?, thumb: Any?, miniProgramType: Int?
    ): Boolean = shareWebPageWithBitmap(context, webPageUrl, userName, path, title, description, thumb, miniProgramType, THUMB_LIMIT / 1024)

    @JvmStatic
    fun shareWebPageWithBitmap(
        context: Context?, webPageUrl: String?, userName: String?, path: String?, title: String?,
        description: String?, thumb: Any?, miniProgramType: Int?, thumbLimitKb: Int
    ): Boolean {
        val program = WXMiniProgramObject().apply {
            webpageUrl = webPageUrl.orEmpty()
            this.userName = userName.orEmpty()
            this.path = path.orEmpty()
            this.miniprogramType = miniProgramType ?: WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        }
        val message = WXMediaMessage(program).apply {
            this.title = title
            this.description = description
            thumbData = thumbBytes(thumb, thumbLimitKb * 1024)
        }
        return send(context, message, "miniProgram", SCENE_SESSION)
    }

    // ---- images ------------------------------------------------------------------------------

    @JvmStatic
    fun shareImageToChat(context: Context?, bitmap: Bitmap?): Boolean = sendImage(context, bitmap, null, SCENE_SESSION)

    @JvmStatic
    fun shareImageToTimeline(context: Context?, bitmap: Bitmap?): Boolean = sendImage(context, bitmap, null, SCENE_TIMELINE)

    @JvmStatic
    fun shareToFriends(context: Context?, bitmap: Bitmap?): Boolean = sendImage(context, bitmap, null, SCENE_SESSION)

    @JvmStatic
    fun shareToCircle(context: Context?, bitmap: Bitmap?): Boolean = sendImage(context, bitmap, null, SCENE_TIMELINE)

    @JvmStatic
    fun shareBitmap(context: Context?, bitmap: Bitmap?): Boolean = sendImage(context, bitmap, null, SCENE_SESSION)

    @JvmStatic
    fun shareImage(context: Context?, bitmap: Bitmap?): Boolean = sendImage(context, bitmap, null, SCENE_SESSION)

    /** Shares the image at [fileUri] (see [getFileUri]), or [bitmap] itself when there is no file. */
    @JvmStatic
    fun shareImageToWeChatSession(context: Context?, bitmap: Bitmap?, fileUri: Uri?): Boolean =
        sendImage(context, bitmap, fileUri, SCENE_SESSION)

    @JvmStatic
    fun shareImageToWeChatTimeline(context: Context?, bitmap: Bitmap?, fileUri: Uri?): Boolean =
        sendImage(context, bitmap, fileUri, SCENE_TIMELINE)

    // ---- sending -----------------------------------------------------------------------------

    private fun sendWeb(context: Context?, title: String?, description: String?, url: String?, thumb: Any?, scene: Int): Boolean {
        if (url.isNullOrEmpty()) return false
        val message = WXMediaMessage(WXWebpageObject(url)).apply {
            this.title = title
            this.description = description
            thumbData = thumbBytes(thumb, THUMB_LIMIT)
        }
        return send(context, message, "webpage", scene)
    }

    private fun sendImage(context: Context?, bitmap: Bitmap?, fileUri: Uri?, scene: Int): Boolean {
        val image = when {
            fileUri != null -> WXImageObject().apply { imagePath = fileUri.toString() }
            bitmap != null -> WXImageObject(bitmap)
            else -> return false
        }
        val message = WXMediaMessage(image).apply { thumbData = thumbBytes(bitmap, THUMB_LIMIT) }
        return send(context, message, "img", scene)
    }

    private fun send(context: Context?, message: WXMediaMessage, type: String, scene: Int): Boolean {
        val req = SendMessageToWX.Req().apply {
            transaction = type + System.currentTimeMillis()
            this.message = message
            this.scene = scene
        }
        return api(context).sendReq(req)
    }

    /** JPEG bytes of [thumb] no larger than [limit], halving the size until they fit. */
    private fun thumbBytes(thumb: Any?, limit: Int): ByteArray? {
        var bitmap = when (thumb) {
            is Bitmap -> thumb
            is ByteArray -> if (thumb.size <= limit) return thumb
                else android.graphics.BitmapFactory.decodeByteArray(thumb, 0, thumb.size) ?: return null
            else -> return null
        }
        var quality = 90
        while (true) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            if (out.size() <= limit || bitmap.width <= 16) return out.toByteArray()
            if (quality > 50) {
                quality -= 20
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, maxOf(1, bitmap.height / 2), true)
            }
        }
    }
}
