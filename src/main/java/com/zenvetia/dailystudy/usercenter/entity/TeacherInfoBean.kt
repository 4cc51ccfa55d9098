package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/** The teacher part of a course shared in the app (CourseDetailShare). */
@Parcelize
class TeacherInfoBean : IKeepEntity, Parcelable
