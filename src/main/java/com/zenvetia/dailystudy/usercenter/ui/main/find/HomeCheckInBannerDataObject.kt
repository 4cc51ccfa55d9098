package com.zenvetia.dailystudy.usercenter.ui.main.find

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 首页打卡 banner 数据对象
 *
 */
@JsonClass(generateAdapter = true)
data class HomeCheckInBannerDataObject(
    var activityId: Int?,
    var imGroupId: String?,
    var imGroupName: String?,
    var picUrl: String?,
    var userAvatar: String?,
    var signNum: Int?,
    var activityTitle: String?,
    var startTime: String?,
    var endTime: String?,
    var status: Int?,

    var sellType: Int?,//	int	活动sku分类
    var goldNum: Int?,//	int	活动sku所需金币数
    var payPrize: Double?,//	decimal	活动sku所需金额
    var productSkuId: Int?,//	int	产品sku id
    var prizeAmount: Int?
) : IKeepEntity
