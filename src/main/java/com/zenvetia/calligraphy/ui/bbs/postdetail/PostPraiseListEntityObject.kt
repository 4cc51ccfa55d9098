/*
 * Holds one entry of a post's praise list, read by a Moshi-generated adapter. Every field is
 * nullable and has a default.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import user.UserManager

@JsonClass(generateAdapter = true)
data class PostPraiseListEntityObject(
        var thumUserId: Int? = 0,
        var thumNickName: String? = "",
        var thumTime: Long? = 0,
        var thumAvatar: String? = "",
        var vipList: List<UserVip>? = listOf()
) : IKeepEntity {
    val userId: Int? get() = thumUserId

    companion object {
        /** The viewer, as a praise made just now. */
        fun createCurrentUser() = PostPraiseListEntityObject(
            UserManager.getUserId(), UserManager.nickname().get(), System.currentTimeMillis(), UserManager.avatar().get()
        )
    }
}
