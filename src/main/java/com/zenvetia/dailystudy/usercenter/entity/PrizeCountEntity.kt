package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/**
 * The user's draws: free draws left today (totalTimes, of which vipTimes come with VIP), the
 * user's points and the points one more draw costs (integralRule).
 */
@Parcelize
data class PrizeCountEntity(
    val totalTimes: Int? = null,
    val vipTimes: Int? = null,
    val userIntegral: Int? = null,
    val integralRule: Int? = null
) : IKeepEntity, Parcelable
