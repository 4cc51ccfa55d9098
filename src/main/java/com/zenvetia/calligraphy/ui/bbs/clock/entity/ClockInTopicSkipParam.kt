/*
 * Holds the five nullable values of a topic's skipParam object; any of them may be absent from the
 * JSON.
 */
package com.zenvetia.calligraphy.ui.bbs.clock.entity

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
class ClockInTopicSkipParam(
    val imGroupId: String?,
    val bfGroupId: Int?,
    val mpAppId: String?,
    val imGroupName: String?,
    val skuId: Int?
):IKeepEntity
