/*
 * Handles a channel pick in the post's share dialog. Without WeChat it only shows a toast.
 * Otherwise it closes the dialog, builds a preview, link and title from the loaded post, and
 * starts the chat or moments share.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.ShareLinkToChatAction
import com.zenvetia.calligraphy.ui.bbs.ShareLinkToMomentsAction
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.MiniProgramUtils
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import kotlinx.coroutines.launch
import com.zenvetia.appttstudy.R

internal class ShareChannelChoiceHandler(private val activity: PostDetailActivity) : Function2<CommonShareChannelChoiceDialog, CommonShareChannelChoiceDialog.ShareChannelPolicy, Unit> {
    override fun invoke(dialog: CommonShareChannelChoiceDialog, channel: CommonShareChannelChoiceDialog.ShareChannelPolicy) {
        // Returning here keeps the dialog open and skips every tracking event, including the
        // homepage one at the end.
        if (!(MiniProgramUtils.isWeChatInstalled(activity))) {
            //手机未安装微信
            ToastUtils2.showToast(activity, R.string.PostDetailActivity_string_no_weixin)
            return
        } else {
            dialog.dismissAllowingStateLoss()
            // If the post has not loaded, nothing is shared, yet the homepage event below is still
            // logged.
            activity.viewModel.postDetail.value?.let {
                var picUrl: String? = null
                var resid: Int? = null
                // The first match wins, so at most one of picUrl and resid is set, and both stay
                // null if nothing matches. Example: mediaType 2 with a cover URL gives
                // share_video_pic and no picUrl.
                when {
                    it.mediaType == 2 -> resid = R.drawable.share_video_pic
                    it.coverUrl.isNotEmpty() -> picUrl = it.coverUrl
                    !it.imageUrls.isNullOrEmpty() -> picUrl = it.imageUrls[0]

                    it.thumbUrl.isNotEmpty() -> picUrl = it.thumbUrl

                    it.postType == PostTypeEnum.NOTE -> resid = R.drawable.icon_share_post_note

                    it.postType == PostTypeEnum.QAA -> resid = R.drawable.icon_share_post_qa
                }

                // The link is built from the post id, the "bundleDataExt1" intent extra (0 when
                // absent) and a fixed source tag.
                val url = ShareUtils.buildShareUrl(it.id, activity.intent.getIntExtra("bundleDataExt1", 0), "tiezidetail_APP")
                // A null or empty title falls back to the body content.
                val itemContent = if (it.title.isNullOrEmpty()) it.content else it.title
                // Channels other than chat and moments share nothing and log no channel event.
                when (channel) {
                    // The share runs in a launched coroutine, so the tracking call after it fires
                    // without waiting for the share to finish.
                    CommonShareChannelChoiceDialog.SHARE_TO_WECHAT_CHAT -> {
                        // 分享到微信好友
                        activity.viewModel.viewModelScope.launch {
                            ShareLinkToChatAction(activity, title = itemContent, link = url, picUrl = picUrl, resid = resid) }
                        EventTracker.trackWithParams(
                            "click_share_pengyouquan",
                            "shequ_detail",
                            arrayOf(activity.viewModel.postDetail.value?.trackLabel ?: "", activity.postId.toString()))
                    }
                    CommonShareChannelChoiceDialog.SHARE_TO_WECHAT_FRIENDS_SPREAD -> {
                        // 分享到微信朋友圈

                        activity.viewModel.viewModelScope.launch {
                            ShareLinkToMomentsAction(activity, title = itemContent, link = url, picUrl = picUrl, resid = resid) }
                        EventTracker.trackWithParams(
                            "click_share_haoyou",
                            "shequ_detail",
                            arrayOf(activity.viewModel.postDetail.value?.trackLabel ?: "", activity.postId.toString()))
                    }
                    else -> {
                    }
                }
            }
            EventTracker.track("shequlist_fenxiang_click", "homepage")
        }
    }
}
