/*
 * Describes one course entry with its name, id, sort value, begin and end times and several
 * nullable integer status fields. Only courseId is required to be non-null. The entry can be
 * serialized by Moshi and parcelled on Android.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.CountDownTimer
import android.os.Parcelable

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * The timer is marked transient so that Moshi leaves it out of JSON, and it defaults to null when
 * the entry is created.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class CourseItemBean(
        val courseName: String?,
        val courseId: Int,
        val courseSort: String?,
        val courseBeginTime: Long?,
        val courseEndTime: Long?,
        val hasWork: Int?,
        val courseStatus: Int?,
        val skuTaskTypeId: Int?,
        val freeTryFlag: Int?,
        @IgnoredOnParcel @Transient var timer: CountDownTimer? = null
) : IKeepEntity, Parcelable
