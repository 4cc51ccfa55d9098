package com.zenvetia.dailystudy.usercenter.act.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/** One check-in activity of the list: its card, the user's sign-up status (1 signed up) and its price. */
data class CheckInActInfoBean(
    val activityId: Int = 0,
    val activityTitle: String? = null,
    val picUrl: String? = null,
    val userAvatar: String? = null,
    val signNum: Int? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val status: Int? = null,
    val prizeAmount: Float? = null,
    /** 0 free, 1 gold coins, 2 money. */
    val sellType: Int? = null,
    val goldNum: Int? = null,
    val payPrice: Float? = null,
    val productSkuId: Int? = null,
) : IKeepEntity
