/*
 * Groups an h5Url, a text and an optional list of ExtUserInfo for Moshi JSON parsing.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VideoExtInfo(
    val h5Url: String?,
    val text: String?,
    val studyCourseStudentList: List<ExtUserInfo>?
) : IKeepEntity
