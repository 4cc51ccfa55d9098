/*
 * Bundles teacher info and package detail into one value that Moshi can read and write through a
 * generated adapter, and that Android can parcel.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcelable

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class CourseDetailShare(val teacherInfo: TeacherInfoBean, val packageDetail: PackageDetailBean):IKeepEntity,
    Parcelable
