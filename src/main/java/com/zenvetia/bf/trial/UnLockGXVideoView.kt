/*
 * Shows a cover, an avatar row and a sign-up count for a GXVideoBean, and opens a mini program for
 * signing up when the unlock button is clicked. The view starts GONE, and setData binds the video
 * and makes it visible. On the first click, fetchSignUpCourse asks WonderfulVideoApi for a
 * GXSignUpBean, which is cached in signUpBean. Later clicks reuse that cached bean and open the
 * mini program directly.
 */
package com.zenvetia.bf.trial

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.gson.JsonObject
import com.zenvetia.bf.databinding.DialogUnlockGxvideoBinding
import com.zenvetia.calligraphy.base.bean.GXVideoBean
import com.zenvetia.calligraphy.base.view.AvatarOverlayView
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.MiniProgramUtils
import com.zenvetia.calligraphy.utils.layoutInflater
import com.zenvetia.calligraphy.utils.scope
import com.zenvetia.calligraphy.utils.toApiResult
import java.net.URLEncoder
import app.device.ApiConfig
import result.ApiResult
import network.ApiServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UnLockGXVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defAttr: Int = 0
) : FrameLayout(context, attributeSet, defAttr) {
    /**
     * Assigned in init by initBinding before any other member can read it.
     */
    lateinit var binding: DialogUnlockGxvideoBinding
    /**
     * Stays null until a fetch succeeds; after that, clicks reuse it without another request.
     */
    private var signUpBean: GXSignUpBean? = null

    init {
        initBinding()
        visibility = GONE
    }

    private fun initBinding() {
        binding =
            DialogUnlockGxvideoBinding.inflate(context.layoutInflater, this, true)
    }

    fun setData(item: GXVideoBean) {
        bindVideo(item)
        visibility = VISIBLE
        EventTracker.track(
            "qqx5",
            "video_playback_page",
            arrayOf(item.videoTitle().toString())
        )
    }

    private fun bindVideo(item: GXVideoBean) {
        binding.ivCover.setImageURI(item.coverPic)
        binding.avatarOverlay.setAvatars(AvatarOverlayView.defaultAvatars(3))
        // With signUpCount 12 the text reads "12人已报名"; a null count leaves only "人已报名".
        binding.tvSignUpCount.text = "${item.signUpCount ?: ""}人已报名"
        binding.btnUnlock.setOnClickListener {
            onSignUpClick(item, this@UnLockGXVideoView, it)
        }
    }

    private fun onSignUpClick(gxVideoBean: GXVideoBean, view: UnLockGXVideoView, v: View) {
        AndroidUtils.blockRepeatClick(v)
        EventTracker.track("qqx6", "video_playback_page", arrayOf(gxVideoBean.videoTitle().toString()))
        if (view.signUpBean == null) {
            // Runs on the main dispatcher so the cache write and the mini-program open happen on
            // the UI thread, while requestSignUp moves the network call to IO.
            scope().launch(KotlinExt.mainDispatcher()) {
                val result = fetchSignUpCourse(gxVideoBean.id)
                // Any other result is dropped without notice; the cache stays null, so the next
                // click tries again.
                if (result is ApiResult.ResourceSuccess) {
                    view.signUpBean = result.data
                    // The !! holds because signUpBean was assigned on the line before, in the same
                    // coroutine.
                    openMiniProgram(view.context, view.signUpBean!!, "video")
                }
            }
        } else {
            openMiniProgram(view.context, view.signUpBean!!, "video")
        }
    }

    companion object {
        /**
         * Exceptions from creating the service or from the call are turned into a
         * RespDataJavaBeanError, so callers get an error response instead of a throw.
         */
        suspend fun requestSignUp(param: JsonObject): RespDataJavaBean<GXSignUpBean> =
            withContext(Dispatchers.IO) {
                try {
                    ApiServiceFactory.create(WonderfulVideoApi::class.java)
                        .createVideoMiniOrder(param)
                } catch (e: Exception) {
                    e.printStackTrace()
                    RespDataJavaBeanError("网络获取失败", e)
                }
            }

        /**
         * Sends {"wonderfulVideoId": id} and converts the response with toApiResult.
         */
        suspend fun fetchSignUpCourse(id: Int): ApiResult<GXSignUpBean> {
            val param = JsonObject().apply {
                addProperty("wonderfulVideoId", id)
            }
            return requestSignUp(param).toApiResult()
        }

        /**
         * Opens the mini program, passing the encoded QR code page URL as playUrl.
         */
        fun openMiniProgram(context: Context, item: GXSignUpBean, type: String) {
            // With type "video" this becomes baseUrl followed by
            // "qrCodeUrl=<wxChatCode>&type=video". The whole string is then UTF-8 URL-encoded and
            // appended in quotes after item.path as playUrl.
            val qrCodeUrl =
                "${ApiConfig.baseUrl()}qrCodeUrl=${item.wxChatCode}&type=${type}"
            MiniProgramUtils.open(
                context,
                item.originId,
                item.path + "playUrl=\"${URLEncoder.encode(qrCodeUrl, "UTF-8")}\""
            )
        }
    }
}
