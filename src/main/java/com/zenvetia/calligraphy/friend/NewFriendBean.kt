package com.zenvetia.calligraphy.friend

import com.zenvetia.calligraphy.base.IKeepEntity

/** A user suggested as a new friend. */
data class NewFriendBean(
    var userId: Int? = null,
    var nickName: String? = null,
    var avatarUrl: String? = null
) : IKeepEntity
