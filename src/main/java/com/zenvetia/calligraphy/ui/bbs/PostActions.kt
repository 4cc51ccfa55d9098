package com.zenvetia.calligraphy.ui.bbs

import android.app.Activity
import com.zenvetia.calligraphy.utils.ShareUtils

/*
 * What the post lists do for a tap on praise, follow or share: the request goes through the view
 * model's repository; [callBack] runs once it succeeded, a failure is shown as the view model's
 * message. The screens reach these under several names.
 */

suspend fun likePost(viewModel: BBSBaseViewModel, postId: Int, callBack: () -> Unit) {
    val resp = viewModel.repo.praisePost(postId)
    if (resp.isSuccess) callBack() else viewModel.messageEvent.value = resp.error
}

suspend fun cancelLikePost(viewModel: BBSBaseViewModel, postId: Int, callBack: () -> Unit) {
    val resp = viewModel.repo.unPraisePost(postId)
    if (resp.isSuccess) callBack() else viewModel.messageEvent.value = resp.error
}

suspend fun followUser(viewModel: BBSBaseViewModel, userId: Int, avatarUrl: String, nickName: String, callBack: () -> Unit) {
    val resp = viewModel.repo.followUser(userId, avatarUrl, nickName)
    if (resp.isSuccess) callBack() else viewModel.messageEvent.value = resp.error
}

suspend fun unfollowUser(viewModel: BBSBaseViewModel, userId: Int, callBack: () -> Unit) {
    val resp = viewModel.repo.unFollowUser(userId)
    if (resp.isSuccess) callBack() else viewModel.messageEvent.value = resp.error
}

/** Shares the post page [link] to a WeChat chat, with the picture [picUrl] or drawable [resid]. */
suspend fun shareLinkToChat(activity: Activity, title: String?, link: String, picUrl: String?, resid: Int?) {
    val thumb = PostBitmapLoader.loadShareBitmap(activity, picUrl, resid)
    ShareUtils.shareWebToSession(activity, title, title, link, thumb)
}

/** Shares the post page [link] to WeChat moments. */
suspend fun shareLinkToMoments(activity: Activity, title: String?, link: String, picUrl: String?, resid: Int?) {
    val thumb = PostBitmapLoader.loadShareBitmap(activity, picUrl, resid)
    ShareUtils.shareWebToTimeline(activity, title, title, link, thumb)
}

suspend fun cancelLike(viewModel: BBSBaseViewModel, postId: Int, callBack: () -> Unit) = cancelLikePost(viewModel, postId, callBack)

@Suppress("FunctionName")
suspend fun LikePostCoroutine(viewModel: BBSBaseViewModel, postId: Int, callBack: () -> Unit) = likePost(viewModel, postId, callBack)

@Suppress("FunctionName")
suspend fun CancelLikeAction(viewModel: BBSBaseViewModel, postId: Int, callBack: () -> Unit) = cancelLikePost(viewModel, postId, callBack)

@Suppress("FunctionName")
suspend fun FollowUserAction(viewModel: BBSBaseViewModel, userId: Int, avatarUrl: String, nickName: String, callBack: () -> Unit) =
    followUser(viewModel, userId, avatarUrl, nickName, callBack)

@Suppress("FunctionName")
suspend fun UnfollowUserAction(viewModel: BBSBaseViewModel, userId: Int, callBack: () -> Unit) = unfollowUser(viewModel, userId, callBack)

@Suppress("FunctionName")
suspend fun ShareLinkToChatAction(activity: Activity, title: String?, link: String, picUrl: String?, resid: Int?) =
    shareLinkToChat(activity, title, link, picUrl, resid)

@Suppress("FunctionName")
suspend fun ShareLinkToMomentsAction(activity: Activity, title: String?, link: String, picUrl: String?, resid: Int?) =
    shareLinkToMoments(activity, title, link, picUrl, resid)
