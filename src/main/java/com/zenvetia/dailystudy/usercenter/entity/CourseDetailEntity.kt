package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.core.IKeepEntity

/**
 * A course sold by item number: its pictures (header and the inline detail pictures), name, price and
 * introduction, and the user's order of it (orderStatus "PAID" with its orderNumber once bought).
 */
data class CourseDetailEntity(
    var itemNo: String? = null,
    var itemName: String? = null,
    var price: Double? = null,
    var introduce: String? = null,
    var mainPicUrlList: List<String>? = null,
    var mobilePicUrlList: List<String>? = null,
    var orderStatus: String? = null,
    var orderNumber: String? = null
) : IKeepEntity
