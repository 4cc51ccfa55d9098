/*
 * Handles a channel pick in the post's share dialog. Without WeChat it shows a toast and returns.
 * Otherwise it closes the dialog, picks a preview image, builds the link and title, launches the
 * chosen share and logs that channel's event.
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

internal class ShareChannelHandler(private val activity: PostDetailActivity) : Function2<CommonShareChannelChoiceDialog, CommonShareChannelChoiceDialog.ShareChannelPolicy, Unit> {
    override fun invoke(dialog: CommonShareChannelChoiceDialog, channel: CommonShareChannelChoiceDialog.ShareChannelPolicy) {
        // Returning here leaves the dialog open and logs nothing.
        if (!(MiniProgramUtils.isWeChatInstalled(activity))) {
            //手机未安装微信
            ToastUtils2.showToast(activity, R.string.PostDetailActivity_string_no_weixin)
            return
        } else {
            dialog.dismissAllowingStateLoss()
            activity.viewModel.postDetail.value?.let {
                // Both are vals, so the compiler checks that every branch below assigns each of
                // them exactly once.
                val picUrl: String?
                val resid: Int?
                if (it.coverUrl.isNotEmpty()) {
                    picUrl = it.coverUrl
                    resid = null
                } else if (!it.imageUrls.isNullOrEmpty()) {
                    picUrl = it.imageUrls[0]
                    resid = null
                } else if (it.thumbUrl.isEmpty()) {
                    // 帖子分享时，如果图片未空，则直接使用下面的默认图片
                    if (it.postType == PostTypeEnum.NOTE) {
                        picUrl = null
                        resid = R.drawable.icon_share_post_note
                    } else if (it.postType == PostTypeEnum.QAA) {
                        picUrl = null
                        resid = R.drawable.icon_share_post_qa
                    } else {
                        picUrl = null
                        resid = null
                    }
                } else {
                    picUrl = it.thumbUrl
                    resid = null
                }
                // The link combines the post id, the "bundleDataExt1" intent extra (0 when
                // missing) and a fixed source tag.
                val url = ShareUtils.buildShareUrl(it.id, activity.intent.getIntExtra("bundleDataExt1", 0), "tiezidetail_APP")
                val itemContent = if (it.title.isNullOrEmpty()) it.content else it.title
                // Channels other than chat and moments share nothing and log no channel event.
                when (channel) {
                    // The share is launched on the view model's scope, so the tracking call runs
                    // at once without waiting for it.
                    CommonShareChannelChoiceDialog.SHARE_TO_WECHAT_CHAT -> {
                        // 分享到微信好友
                        activity.viewModel.viewModelScope.launch {
                            ShareLinkToChatAction(activity, title = itemContent, link = url, picUrl = picUrl, resid = resid) }
                        EventTracker.trackWithParams(
                                "click_shequdetail_yousj_share_haoyou",
                                "shequ_detail",
                                arrayOf(activity.viewModel.postDetail.value?.trackLabel ?: "", activity.postId.toString()))
                    }
                    CommonShareChannelChoiceDialog.SHARE_TO_WECHAT_FRIENDS_SPREAD -> {
                        // 分享到微信朋友圈

                        activity.viewModel.viewModelScope.launch {
                            ShareLinkToMomentsAction(activity, title = itemContent, link = url, picUrl = picUrl, resid = resid) }
                        EventTracker.trackWithParams(
                                "click_shequdetail_yousj_share_pengyouquan",
                                "shequ_detail",
                                arrayOf(activity.viewModel.postDetail.value?.trackLabel ?: "", activity.postId.toString()))
                    }
                    else -> {
                    }
                }
            }
            // Logged on every pick made while WeChat is installed, whatever the channel and
            // whether or not the post has loaded.
            EventTracker.track("shequlist_fenxiang_click", "homepage")
        }
    }
}
