package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/** The package part of a course shared in the app (CourseDetailShare). */
@Parcelize
class PackageDetailBean : IKeepEntity, Parcelable
