package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** The almanac of a day: what suits it (dayYi) and what to avoid (dayJi). */
data class TodayYiJiInfoEntity(
    var date: String? = null,
    var lunarDate: String? = null,
    var dayYi: List<String>? = null,
    var dayJi: List<String>? = null
) : IKeepEntity
