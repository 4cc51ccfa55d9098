package com.zenvetia.dailystudy.learn.ui

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import com.zenvetia.dailystudy.learn.entity.LivePlay
import com.zenvetia.dailystudy.learn.entity.VideoEntity
import kotlinx.parcelize.Parcelize

/** One row of today's courses: differenceType 0 is a formal lesson, 1 a trial video. */
class TodayCourseListDataObject(
    var differenceType: Int? = null,
    var normalCourse: LivePlay? = null,
    var experienceCourse: VideoEntity? = null
) : IKeepEntity

/** A question bank of a lesson (preview). */
class QuestionBankWrapperDataObject(
    var bankId: Int? = null,
    var bankName: String? = null,
    var questionCount: Int? = null
) : IKeepEntity

/** A VIP benefit the user got with a purchase. */
@Parcelize
data class VipBenefitGiftDataObject(
    var skuId: Int = 0,
    var skuName: String? = null,
    var itemName: String? = null
) : IKeepEntity, Parcelable
