/*
 * Holds three nullable integers, goldNum, todayGetNum and todayDrawNum, with data-class equality.
 */
package com.zenvetia.calligraphy.ui.bbs.clock.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ClockInUserGoldInfo(
    val goldNum:Int?,
    val todayGetNum:Int?,
    val todayDrawNum:Int?
):IKeepEntity
