package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** Today's luck of the signed-in user; isEffective is 2 once the user's birth data is on record. */
data class TodayLuckInfoEntity(
    var isEffective: Int? = null,
    var luckyColor: String? = null,
    var luckyNumber: String? = null,
    var luckyFood: String? = null,
    var fortunePosition: String? = null,
    var romanticPosition: String? = null
) : IKeepEntity
