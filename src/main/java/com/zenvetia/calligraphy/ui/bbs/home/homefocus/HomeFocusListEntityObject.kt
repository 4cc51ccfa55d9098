package com.zenvetia.calligraphy.ui.bbs.home.homefocus

import com.zenvetia.calligraphy.base.IKeepEntity

/** A user recommended to follow. */
data class HomeFocusListEntityObject(
    var userId: Int? = null,
    var nickName: String? = null,
    var avatarUrl: String? = null,
    var signature: String? = null,
    var attentionStatus: Int? = null
) : IKeepEntity
