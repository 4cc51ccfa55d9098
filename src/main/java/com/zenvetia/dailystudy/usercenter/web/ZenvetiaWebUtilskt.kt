/*
 * Saves or shares pictures and web pages through WeChat helpers. Both working methods run their
 * work in a coroutine on the activity's lifecycleScope, so callbacks and dialog dismissal happen
 * after the call returns. downloadPicShare reads a share type and picture URL from JSON, acts on
 * them, calls back with a result and then records a tracking event. sharePage forwards to
 * sharePageToWeChatSession without a course; that method sends a link with its loaded cover or
 * opens a forward screen for a course, then dismisses the dialog.
 */
package com.zenvetia.dailystudy.usercenter.web

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean
import com.zenvetia.calligraphy.ui.ShareTarget
import com.zenvetia.calligraphy.ui.bbs.PostBitmapLoader
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.entity.CourseDetailShare
import java.io.File
import kotlinx.coroutines.launch
import org.json.JSONObject
import router.RouterHelper

object ZenvetiaWebUtils {
    /**
     * The callback gets true after a successful save or after either WeChat share is handed off.
     * It gets false for a failed save, an unrecognised share_type, or any exception inside the
     * coroutine.
     */
    fun downloadPicShare(
        activity: BaseActivity,
        json: JSONObject,
        callback: ((Boolean) -> Unit)
    ) {
        activity.lifecycleScope.launch {
            try {

                val type = json.optString("share_type")
                val picUrl = json.optString("pic")

                when (type) {
                    "save_pic" -> {
                        val success = ImageSaveUtils.saveImageFromUrl(activity, picUrl)
                        // A failed save shows no toast, but the false result still reaches the
                        // caller.
                        if (success) ToastUtils2.showToast("保存成功")
                        // The callback runs before the tracking call, so the caller sees the
                        // result first.
                        callback(success)
                        EventTracker.trackEvent("1006", "5100")
                    }

                    "wechat_share" -> {
                        val bitmap = PostBitmapLoader.loadBitmap(activity, picUrl)
                        // The bitmap is only written to a file when it was loaded
                        val bitmapFile: File? =
                            if (bitmap != null) ImageSaveUtils.saveBitmapToFile(activity, bitmap) else null
                        // If the picture failed to load, the bitmap and file are both null and are
                        // still passed on. The callback then reports true, which here means a
                        // share was attempted, not that it completed.
                        ShareUtils.shareImageToWeChatSession(
                            activity,
                            bitmap,
                            ShareUtils.getFileUri(activity, bitmapFile)
                        )
                        callback(true)
                        EventTracker.trackEvent("1004", "5100")
                    }

                    "timeline_share" -> {
                        // This mirrors the session branch, but it targets the timeline and tracks
                        // "1005" instead of "1004".
                        val bitmap = PostBitmapLoader.loadBitmap(activity, picUrl)
                        val bitmapFile: File? =
                            if (bitmap != null) ImageSaveUtils.saveBitmapToFile(activity, bitmap) else null
                        ShareUtils.shareImageToWeChatTimeline(
                            activity,
                            bitmap,
                            ShareUtils.getFileUri(activity, bitmapFile)
                        )
                        callback(true)
                        EventTracker.trackEvent("1005", "5100")
                    }

                    else -> {
                        // 未知类型
                        callback(false)
                    }
                }
            } catch (e: Exception) {
                // 捕获意外异常，防止闪退
                callback(false)
                e.printStackTrace()
            }
        }
    }

    /**
     * The course is always null here, so a FORWARD target only dismisses the dialog.
     */
    fun sharePage(
        activity: FragmentActivity,
        type: ShareTarget,
        shareItem: ZenvetiaShareWrapBean,
        dialog: BaseBottomDialog
    ) {
        sharePageToWeChatSession(activity, type, shareItem, null, dialog)
    }

    fun sharePageToWeChatSession(
        activity: FragmentActivity,
        type: ShareTarget,
        shareItem: ZenvetiaShareWrapBean,
        shareCourse: CourseDetailShare?,
        dialog: BaseBottomDialog
    ) {
        activity.lifecycleScope.launch {
            when (type) {
                ShareTarget.WX_FRIENDS -> {
                    // The cover bitmap is loaded inside the coroutine before the share call
                    // receives it.
                    ShareUtils.shareWebToWeChatSession(
                        activity, shareItem.title, shareItem.content, shareItem.pageUrl,
                        PostBitmapLoader.loadBitmap(activity, shareItem.cover)
                    )
                }

                ShareTarget.WX_TIMELINE -> {
                    ShareUtils.shareWebToWeChatTimeline(
                        activity, shareItem.title, shareItem.content, shareItem.pageUrl,
                        PostBitmapLoader.loadBitmap(activity, shareItem.cover)
                    )
                }
                ShareTarget.FORWARD -> {
                    // Navigation happens only when course data exists; otherwise the branch does
                    // nothing.
                    if (shareCourse != null) {
                        // The course travels as a parcelable under "bundleDataExt", with the tag
                        // "COURSE_TYPE" under "bundleDataExt1".
                        RouterHelper.getRouter()
                            .build("/app/ForwardSelectActivity")
                            .withParcelable("bundleDataExt", shareCourse)
                            .withString("bundleDataExt1", "COURSE_TYPE")
                            .navigation(activity)
                    }
                }
                else -> {}
            }
            // This runs after the when block for every target, including those that do nothing.
            // Nothing catches exceptions here, so a throw in a branch skips the dismissal.
            dialog.dismissAllowingStateLoss()
        }
    }
}
