package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** Today's luck worked out from the birth data on record (sex 1 man, 2 woman; birth hour 0-23). */
data class DailyLuckDetailEntity(
    var sex: Int = 1,
    var birthYear: Int = 0,
    var birthMonth: Int = 0,
    var birthDay: Int = 0,
    var birthHour: Int = 0,
    var nowDate: String? = null,
    var masterGold: String? = null,
    var branchGold: String? = null,
    var luckyColor: String? = null,
    var luckyColorDesc: String? = null,
    var luckyNumber: String? = null,
    var luckyNumberDesc: String? = null,
    var luckyFood: String? = null,
    var luckyFoodDesc: String? = null,
    var fortunePosition: String? = null,
    var fortunePositionDesc: String? = null,
    var romanticPosition: String? = null,
    var romanticPositionDesc: String? = null
) : IKeepEntity
