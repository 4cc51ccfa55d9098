/*
 * Carries out the taps of a post list for a BBSBasePageActivity. Paintings, users and topics open
 * plainly; post details and picture previews go through the activity's contracts, and their
 * results update the view object and redraw through adapter. Praise, follow and share run in the
 * view model's coroutine scope and pass the adapter's callback on. The preview launcher is
 * registered when this is constructed, which AndroidX only allows before the activity is started,
 * so build it while the activity is being created.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.CommonShareChannelChoiceDialog
import com.zenvetia.calligraphy.ui.bbs.followUser
import com.zenvetia.calligraphy.ui.bbs.likePost
import com.zenvetia.calligraphy.ui.bbs.cancelLikePost
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.shareLinkToChat
import com.zenvetia.calligraphy.ui.bbs.shareLinkToMoments
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.calligraphy.ui.bbs.unfollowUser
import com.zenvetia.calligraphy.ui.bbs.user.UserPageActivity
import com.zenvetia.calligraphy.utils.ShareUtils
import kotlinx.coroutines.launch

/**
 * What a post of a list does on the community screens written here: open its detail, pictures,
 * author or topic; praise, follow and share through [viewModel]. The detail and preview results
 * update the post through [activity]'s contracts.
 */
open class PostListActions(private val activity: BBSBasePageActivity, private val viewModelOf: () -> BBSBaseViewModel, private val source: Int) :
    PostActionListener2 {
    /**
     * Set by the screen; while it is null, results still update the view objects but nothing is
     * redrawn.
     */
    var adapter: PostAdapter? = null
    /**
     * Reads viewModelOf on every use, not once.
     */
    private val viewModel get() = viewModelOf()

    private val previewLauncher = activity.registerForActivityResult(activity.photoPreviewContract()) { result ->
        if (result.isNullOrEmpty()) return@registerForActivityResult
        val vo = result[0] as PostListViewObject
        vo.thumbsUpNum.value = result[1] as Int
        vo.likeIt.value = result[2] as Boolean
        vo.commentNum.value = result[3] as Int
        adapter?.notifyDataSetChanged()
    }

    override fun onImagePreview(viewObject: PostListViewObject, images: List<String>, position: Int) {
        // The contract holds the view object so it can return it as result[0].
        activity.photoPreviewContract().setViewObject(viewObject)
        previewLauncher.launch(
            PhotoPreviewActivity.createIntent(
                activity, images.map { ImageBean(it) }, position, isReturn = true,
                praiseCount = viewObject.thumbsUpNum.value ?: 0, isPraised = viewObject.likeIt.value ?: false,
                showComment = true, commentCount = viewObject.commentNum.value ?: 0, postId = viewObject.taskId,
                content = viewObject.content, courseType = viewObject.courseType
            )
        )
    }

    override fun onPostClick(vo: PostListViewObject, postPosition: Int, courseType: Int) {
        // Posts with an mpId above 0 open the painting page instead, with no result handling.
        if (vo.mpId > 0) {
            activity.startActivity(NewPaintingDetailActivity.newIntent(activity, vo.mpId))
            return
        }
        activity.postDetailContract().setPost(vo)
        activity.postDetailContract().setPosition(postPosition)
        // When the detail returns, only the row of this post index is redrawn.
        activity.postDetailContract().setOnResult { adapter?.updateItem(postPosition) }
        activity.postDetailLauncher().launch(PostDetailActivity.newIntent(activity, vo.taskId, source))
    }

    override fun onUserAvatarClick(userId: Int) {
        activity.startActivity(UserPageActivity.newIntent(activity, userId))
    }

    override fun onTopicClick(topicId: Int) {
        activity.startActivity(TopicDetailActivity.createIntent(activity, topicId))
    }

    override fun onShareClick(viewObject: PostListViewObject, callBack: () -> Unit) {
        // Cover is the cover URL, then the first picture, then the topic picture; if all are empty
        // it becomes null.
        val cover = viewObject.coverPageUrl.ifEmpty { viewObject.picUrls.firstOrNull() ?: viewObject.topicPicUrl }.ifEmpty { null }
        val url = ShareUtils.getPostShareUrl(viewObject.taskId, source, "shequ_APP")
        // Posts with no title are shared with their content as the title.
        val title = viewObject.title.ifEmpty { viewObject.content }
        CommonShareChannelChoiceDialog.Builder()
            .addChannel(CommonShareChannelChoiceDialog.FRIEND)
            .addChannel(CommonShareChannelChoiceDialog.MOMENTS)
            .setOnChannelClick { dialog, channel ->
                dialog.dismissAllowingStateLoss()
                // Runs in the view model's scope, so the share stops with it; callBack follows the
                // share call.
                viewModel.viewModelScope.launch {
                    if (channel == CommonShareChannelChoiceDialog.FRIEND) shareLinkToChat(activity, title, url, cover, null)
                    else shareLinkToMoments(activity, title, url, cover, null)
                    callBack()
                }
            }
            .build()
            .show(activity.supportFragmentManager, "CommonShareChannelChoiceDialog")
    }

    override fun onLikeClick(postId: Int, isLike: Boolean, callBack: () -> Unit) {
        viewModel.viewModelScope.launch {
            // callBack goes to likePost or cancelLikePost; PostAdapter updates its row inside it.
            if (isLike) likePost(viewModel, postId, callBack) else cancelLikePost(viewModel, postId, callBack)
        }
    }

    override fun onFollowClick(userId: Int, followedAvatarUrl: String, followedNickName: String, isFollow: Boolean, followId: Int?, callBack: () -> Unit) {
        viewModel.viewModelScope.launch {
            // Following passes the author's avatar and nickname as well; unfollowing needs only
            // the id.
            if (isFollow) followUser(viewModel, userId, followedAvatarUrl, followedNickName, callBack)
            else unfollowUser(viewModel, userId, callBack)
        }
    }
}
