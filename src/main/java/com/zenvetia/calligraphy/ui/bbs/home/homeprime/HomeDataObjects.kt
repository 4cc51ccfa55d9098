package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.calligraphy.base.IKeepEntity

/** A topic much talked about. */
data class HotTopicDataObject(
    var topicId: Int? = null,
    var topicName: String? = null,
    var topicPicUrl: String? = null,
    var commentNum: Int? = null,
    var participateNum: Int? = null,
    /** The author, avatar and text of the topic's latest post. */
    var nickName: String? = null,
    var avatarUrl: String? = null,
    var content: String? = null
) : IKeepEntity

/** The VIP of a SKU and whether the viewer holds it. */
data class SkuVipInfoDataObject(
    var skuId: Int? = null,
    var isVip: Boolean? = null,
    var vipName: String? = null,
    var expireDate: String? = null
) : IKeepEntity

/** A tab of the discovery page: one SKU (painting, zhouyi ...) and its name. */
@kotlinx.parcelize.Parcelize
data class SortTabDataObject(
    var skuId: Int? = null,
    var skuName: String? = null
) : IKeepEntity, android.os.Parcelable

/** The sub-navigation entry chosen under a SKU tab (a column of posts). */
data class SecondTabEntityObject(
    var id: Int? = null,
    var courseName: String? = null
) : IKeepEntity
