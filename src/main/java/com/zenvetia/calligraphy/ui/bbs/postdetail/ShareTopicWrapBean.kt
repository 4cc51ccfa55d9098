package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the "more" sheet of a post shares or forwards: its cover (url or drawable), title and page,
 * whether the viewer owns it, and the post's author and first picture. [userVip] holds the author's
 * VIP icon urls.
 */
@Parcelize
data class ShareTopicWrapBean(
    val cover: String?,
    val coverId: Int?,
    val title: String?,
    val pageUrl: String,
    val isOnwer: Boolean,
    val shareType: Int,
    val postId: Int,
    val userId: Int,
    val nickName: String?,
    val avatar: String?,
    val content: String?,
    val firstImage: String?,
    val mediaType: Int,
    val authorId: Int,
    val authorNickName: String?,
    val userVip: List<String>?
) : Parcelable
