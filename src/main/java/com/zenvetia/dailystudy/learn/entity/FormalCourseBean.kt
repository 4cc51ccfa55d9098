/*
 * Bundles course dates, type codes and live-play entries as nullable lists, and the Parcelize
 * plugin generates its Parcel code.
 */
package com.zenvetia.dailystudy.learn.entity

import android.os.Parcelable

import com.zenvetia.core.IKeepEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class FormalCourseBean(
    var hasCourseDate: List<HasCourseDateBean>?,
    var courseTypeList: List<Int>?,
    var courseList: List<LivePlay>?
):IKeepEntity, Parcelable
