package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/**
 * One birthday divination: the birth data, its four pillars, and the chart read from them
 * ([chart] holds 4 header cells, then rows of 4 cells, one column per pillar).
 */
@Parcelize
data class BirthdayDivinationEntity(
    var id: Int? = null,
    var gender: String? = null,
    var birthYear: Int? = null,
    var birthMonth: Int? = null,
    var birthDay: Int? = null,
    var birthHour: Int? = null,
    var yearPillar: String? = null,
    var monthPillar: String? = null,
    var dayPillar: String? = null,
    var hourPillar: String? = null,
    var fiveElements: String? = null,
    var summary: String? = null,
    var chart: List<String>? = null,
    var createTime: String? = null
) : IKeepEntity, Parcelable {
    fun birthday() = intArrayOf(birthYear ?: 0, birthMonth ?: 1, birthDay ?: 1, birthHour ?: 0)
}
