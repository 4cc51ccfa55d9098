package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.calligraphy.base.IKeepEntity

/** A topic much talked about. */
data class HotTopicDataObject(
    var topicId: Int? = null,
    var topicName: String? = null,
    var topicPicUrl: String? = null,
    var commentNum: Int? = null
) : IKeepEntity

/** The VIP of a SKU and whether the viewer holds it. */
data class SkuVipInfoDataObject(
    var skuId: Int? = null,
    var isVip: Boolean? = null,
    var vipName: String? = null,
    var expireDate: String? = null
) : IKeepEntity
