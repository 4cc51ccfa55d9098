package com.zenvetia.calligraphy.ui.bbs.postadapter

import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.ui.bbs.PageResponseDataObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewObject

/**
 * What a post of a list asks its screen to do. The callbacks named first are the ones PostAdapter
 * calls; by default each hands on to its other name, so a screen may override either.
 */
interface PostActionListener2 {
    fun onImagePreview(viewObject: PostListViewObject, images: List<String>, position: Int) = onPreviewImages(viewObject, images, position)
    fun onPostClick(vo: PostListViewObject, postPosition: Int, courseType: Int) = onItemClick(vo, postPosition, courseType)
    fun onUserAvatarClick(userId: Int) = onAuthorClick(userId)
    fun onTopicClick(topicId: Int) = openTopicDetail(topicId)
    fun onShareClick(viewObject: PostListViewObject, callBack: () -> Unit) = shareViewObject(viewObject, callBack)
    fun onLikeClick(postId: Int, isLike: Boolean, callBack: () -> Unit) = onPraiseClick(postId, isLike, callBack)
    fun onFollowClick(userId: Int, followedAvatarUrl: String, followedNickName: String, isFollow: Boolean, followId: Int?, callBack: () -> Unit) =
        followUser(userId, followedAvatarUrl, followedNickName, isFollow, followId, callBack)

    fun onPreviewImages(viewObject: PostListViewObject, images: List<String>, currentIndex: Int) = openPhotoPreview(viewObject, images, currentIndex)
    fun onItemClick(vo: PostListViewObject, index: Int, innerPosition: Int) = onPostItemClick(vo, index, innerPosition)
    fun onAuthorClick(authorId: Int) = openUserPage(authorId)
    fun onPraiseClick(postId: Int, like: Boolean, callBack: () -> Unit) {}
    fun followUser(authorId: Int, followedAvatarUrl: String, followedNickName: String, isFollow: Boolean, channelId: Int?, callBack: () -> Unit) {}

    fun openPhotoPreview(viewObject: PostListViewObject, images: List<String>, index: Int) {}
    fun onPostItemClick(vo: PostListViewObject, index: Int, imageIndex: Int) {}
    fun openUserPage(userId: Int) {}
    fun openTopicDetail(topicId: Int) {}
    fun shareViewObject(viewObject: PostListViewObject, callback: () -> Unit) {}

    /** Taps on the parts some lists add to a post: its action button, a comment, a course ad, a praise. */
    fun onPostAction(viewObject: PostListViewObject) {}
    fun onCommentItemClick(comment: PostDetailViewObject) {}
    fun onDrainageClick(data: com.zenvetia.calligraphy.ui.bbs.postadapter.bean.PostDrainageExperienceBean) {}
    fun onDrainageItemClick(data: com.zenvetia.calligraphy.ui.bbs.postadapter.bean.PostDrainageExperienceBean, index: Int) = onDrainageClick(data)
    fun onPostLiked(viewObject: PostListViewObject, position: Int) {}
}

/** A tap on a user of the post detail screen. */
interface PostUserClickListener {
    fun onUserClick(userId: Int)
}

/** Follow / unfollow of a post's author; [callBack] runs once the request succeeded. */
interface PostFollowListener {
    fun onFollowClick(userId: Int, followedAvatarUrl: String, followedNickName: String, isFollow: Boolean, originFollowState: Int?, callBack: () -> Unit)
    fun onFollowStateChanged(isFollow: Boolean)
}

/** Plays the video of a post. */
interface PostVideoListener {
    fun openVideoPlay(viewObject: PostDetailViewObject)
}

/** Reload of the post detail screen, and the pull offset of its header. */
interface PostRefreshListener {
    fun refreshAll()
    fun setRefreshHeaderOffset(offset: Int)
}

/** A post was deleted. */
interface PostActionListener {
    fun onPostDeleted(id: Int)
}

/** Space of [size] px in [color] under each post of the list. */
fun RecyclerView.addPostItemDecoration(size: Int, color: Int) = addItemDecoration(PostItemDecoration(size, color))

/** The page with its posts turned into view objects. */
fun PageResponseDataObject<PostListEntityObject>.toViewObjects() = PageResponseDataObject(
    pageNum, pageSize, size, total, isLastPage, list.mapNotNull { PostListViewObject.fromEntity(it) }
)
