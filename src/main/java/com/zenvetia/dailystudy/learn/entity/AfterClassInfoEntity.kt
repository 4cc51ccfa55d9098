/*
 * Parcelable after-class record read by a generated Moshi adapter; every field is nullable and
 * defaults to null when its key is missing.
 */
package com.zenvetia.dailystudy.learn.entity

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class AfterClassInfoEntity(
    var courseSummaryPic: String? = null,
    var courseDuration: Long? = null,
    //默认打卡海报
    var defaultCourseSummaryPic: String? = null
): IKeepEntity, Parcelable
