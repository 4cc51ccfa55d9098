package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.core.IKeepEntity

/**
 * A formal/advanced course's detail and the user's order of it. discoveryProductType 1: registered
 * (free or paid order); otherwise buyWay says how to buy (LinkTeacher, DirectBuy).
 */
class NewCourseBean(
    var itemNo: String? = null,
    var itemName: String? = null,
    var itemStatus: Int? = null,
    var itemPicList: List<String>? = null,
    var payPrice: Double? = null,
    var orderStatus: String? = null,
    var orderNumber: String? = null,
    var orderType: String? = null,
    var orderTypeString: String? = null,
    var buyWay: String? = null,
    var targetGroupId: Int? = null,
    var sourceGroupId: Int? = null,
    var discoveryProductId: Int? = null,
    var discoveryProductType: Int? = null,
    var discoveryCourseId: String? = null,
    var discoveryCourseType: Int? = null
) : IKeepEntity
