package com.zenvetia.calligraphy.ui.bbs.clock.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 打卡主话题信息bean
 **/
@JsonClass(generateAdapter = true)
class ClockInTopicInfoEntity (
    val activityBanner:String?,
    val activityId: Int?,
    val activityPic:String?,
    val activityTitle:String?,
    val activityWords:String?,
    var signStatus: Int?,
    val userAvatar:String?,
    val userNum: Int?,
    val skipParam: ClockInTopicSkipParam?,
    val sellType: Int?,
    val goldNum: Int?,
    val productSkuId: Int?,
    val payPrice: Float?,
    val prizeAmount: Float?
): IKeepEntity
