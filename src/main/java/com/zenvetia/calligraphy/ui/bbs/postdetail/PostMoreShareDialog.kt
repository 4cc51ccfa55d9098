/*
 * Shows a bottom sheet of share actions for a post. show() first packs the post into a parcelable
 * share bean, stores it in the arguments under "bundleData", and then displays the dialog. Once
 * the view exists, initView reads the bean back, builds the menu and wires each item click to
 * notify the listener, run the matching action in a coroutine and dismiss. show() must run before
 * the view is created, or no item actions are attached.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.ui.bbs.PostBitmapLoader
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostTypeEnum
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.StatsReporter
import com.zenvetia.module.bbs.R
import com.zenvetia.module.bbs.databinding.DialogPostMoreShareBinding
import kotlinx.coroutines.launch
import user.UserManager

class PostMoreShareDialog : BaseBottomDialog() {
    lateinit var binding: DialogPostMoreShareBinding
    /**
     * Held only in this field, not in the arguments, so it is set through create() or directly
     * before the dialog is shown.
     */
    var listener: ShareActionListener? = null

    companion object {
        fun create(listener: ShareActionListener?) = PostMoreShareDialog().also {
            it.listener = listener
        }
    }

    private fun initView() {
        // 从外界传进来的参数
        val shareData = arguments?.getParcelable<ShareTopicWrapBean?>("bundleData")
        binding.btnCancel.setOnClickListener {
            listener?.onCancel()
            dismissAllowingStateLoss()
        }
        val shareMenuAdapter = ShareMoreAdapter()
        // With the forward switch on, the menu reads WX_FRIENDS, WX_TIMELINE, FORWARD, then DELECT
        // for the owner or REPORT for anyone else. With the switch off, only the last two items
        // appear.
        val menuList = mutableListOf<ShareMenuItem>()
        if (AppConfig2.isShowBbsForward()){
            menuList.add(ShareMenuItem.WX_FRIENDS)
            menuList.add(ShareMenuItem.WX_TIMELINE)
        }
        menuList.add(ShareMenuItem.FORWARD)
        if (shareData?.isOnwer == true)
            menuList.add(ShareMenuItem.DELECT)
        else
            menuList.add(ShareMenuItem.REPORT)
        shareMenuAdapter.setDataList(menuList)
        binding.recyclerView.adapter = shareMenuAdapter
        shareData?.let { shareBean ->
            shareMenuAdapter.addItemListener {
                setOnClickListener { view, position ->
                    lifecycleScope.launch {
                        val shareItem = shareMenuAdapter.getItem(position)
                        listener?.onItemSelected(shareItem, shareBean)
                        when (shareItem) {
                            ShareMenuItem.FORWARD -> {//好友转发
                                ARouter.getInstance()
                                    .build("/app/ForwardSelectActivity")
                                    .withParcelable("bundleData", shareData)
                                    .navigation(context)
                            }
                            ShareMenuItem.WX_FRIENDS -> {
                                // The description is the viewer's nickname plus a fixed suffix. A
                                // null or empty title falls back to a fixed text, and the timeline
                                // branch builds the same values.
                                ShareUtils.shareToWxFriends(context, UserManager.nickName().get() + "分享给你，点击查看", shareBean.title.takeIf { it.isNullOrEmpty().not() } ?: "我的动态分享", shareBean.pageUrl, PostBitmapLoader.loadShareBitmap(requireContext(), shareBean.cover, shareBean.coverId))
                            }
                            ShareMenuItem.WX_TIMELINE -> {
                                ShareUtils.shareToWxTimeline(context, UserManager.nickName().get() + "分享给你，点击查看", shareBean.title.takeIf { it.isNullOrEmpty().not() } ?: "我的动态分享", shareBean.pageUrl, PostBitmapLoader.loadShareBitmap(requireContext(), shareBean.cover, shareBean.coverId))
                            }
                            else -> {}
                        }
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    private fun prepareArguments(shareObj: PostDetailViewObject, pageType: Int, sourceCode: String) {
        // 图片
        var cover: String? = null
        // 本地封面资源
        var coverId: Int? = null
        // The first match wins: video (mediaType 2) gets a local drawable, then imageUrl, then the
        // first entry of imageList, then a QAA or NOTE drawable when customCover is empty, and
        // otherwise customCover. For example, mediaType 1 with an empty imageUrl and imageList [a,
        // b] gives cover a and no coverId.
        when {
            shareObj.mediaType == 2 -> {
                coverId = R.drawable.share_video_pic
            }
            shareObj.imageUrl.isNotEmpty() -> {
                cover = shareObj.imageUrl
            }
            shareObj.imageList.isNullOrEmpty().not() -> {
                cover = shareObj.imageList[0]
            }
            shareObj.customCover.isNullOrEmpty() -> {
                when {
                    shareObj.postType == PostTypeEnum.QAA -> {
                        coverId = R.drawable.icon_share_post_qa
                    }
                    shareObj.postType == PostTypeEnum.NOTE -> {
                        coverId = R.drawable.icon_share_post_note
                    }
                }
            }
            else -> {
                cover = shareObj.customCover
            }
        }
        val pageUrl = ShareUtils.getPostShareUrl(shareObj.postId, pageType, sourceCode)
        // A null or empty title falls back to the post content.
        val title = shareObj.title.takeIf { it.isNullOrEmpty().not() }
                ?: shareObj.content
        // Runs on every call to show(), before the dialog is displayed.
        StatsReporter.report(1, shareObj.postId.toString())
        // Unlike cover, this is set for videos too, and it ends as an empty string when the post
        // has no images.
        var firstImage = shareObj.imageUrl
        if (firstImage.isEmpty()) {
            firstImage = shareObj.imageList.firstOrNull() ?: ""
        }
        val shareBean = ShareTopicWrapBean(
                cover,
                coverId,
                title,
                pageUrl,
                shareObj.userId == UserManager.userId().get().toInt(),
                -1,
                shareObj.postId,
                shareObj.userId,
                shareObj.nickName,
                shareObj.avatar,
                shareObj.content,
                firstImage,
                shareObj.mediaType,
                shareObj.authorId,
                shareObj.authorNickName,
                shareObj.userVip
        )
        val bundle = Bundle()
        bundle.putParcelable("bundleData", shareBean)
        arguments = bundle
    }

    fun show(fragManger: FragmentManager, item: PostDetailViewObject, pageType: Int = 0, sourceCode: String = "APP-TIEZI") {
        prepareArguments(item, pageType, sourceCode)
        DialogUtils.safeShow(this, fragManger, "sharePost")
    }

    interface ShareActionListener {

        fun onDialogReady()

        fun onItemSelected(item: ShareMenuItem, shareItem: ShareTopicWrapBean)

        fun onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogPostMoreShareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Fired after the menu is built, so the listener sees a ready dialog.
        listener?.onDialogReady()
    }
}
