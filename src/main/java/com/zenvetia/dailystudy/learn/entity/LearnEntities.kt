package com.zenvetia.dailystudy.learn.entity

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import com.zenvetia.dailystudy.usercenter.entity.IxbeVexEntity
import kotlinx.parcelize.Parcelize

/** What the before-class page shows and opens: a lesson (courseClassify 2) or a trial video (1). */
@Parcelize
data class BeforeClassEntity(
    var skuId: Int? = null,
    var taskDetailId: Int? = null,
    var classId: String? = null,
    var courseClassify: Int? = null,
    var titleName: String? = null,
    var startTime: Long? = null,
    var id: Int? = null,
    var videoType: Int? = null,
    var liveId: Int? = null,
    var teacherWxId: String? = null,
    var brandId: Int? = null,
    var locked: Boolean? = null,
    var taskId: Int? = null,
    var platformType: String? = null,
    var videoSourcePro: Int? = null,
    var courseName: String? = null,
    var packageId: String? = null,
    var liveType: Int? = null
) : IKeepEntity, Parcelable

/** One file of a lesson's course material; fileType 0 is an image. */
@Parcelize
data class CourseDataEntity(
    var id: Int? = null,
    var fileName: String? = null,
    var filePath: String? = null,
    var fileSize: Long? = null,
    var fileType: Int? = null
) : IKeepEntity, Parcelable

/** A day of the course calendar that has lessons; satisfy = every lesson of the day attended. */
@Parcelize
data class HasCourseDateBean(
    var courseDate: String? = null,
    var satisfy: Boolean? = null
) : IKeepEntity, Parcelable

/** A course package the user holds (an order of a formal course) and its state. */
@Parcelize
data class ValidOrderEntity(
    var orderNumber: String? = null,
    var classId: Int? = null,
    var className: String? = null,
    var skuId: Int? = null,
    var taskId: Int? = null,
    var paused: Boolean? = null,
    var countDown: Int? = null,
    var freezingDate: String? = null,
    var freezingOperationDate: String? = null
) : IKeepEntity, Parcelable

/** The user's formal course packages. */
class CoursePackageEntity(
    var validOrderList: MutableList<ValidOrderEntity>? = null
) : IKeepEntity

/** A formal course recommended to a user who holds none. */
class RecommendEntity(
    var courseId: String? = null,
    var itemName: String? = null,
    var coverPic: String? = null,
    var skuId: Int? = null,
    var payPrice: Double? = null
) : IKeepEntity

class StudyPunchBean(var isStudyPunch: Boolean? = null) : IKeepEntity

/** The mini program a lesson is shared to. */
class WxMiniBean(
    var originId: String? = null,
    var path: String? = null,
    var title: String? = null,
    var imageUrl: String? = null
) : IKeepEntity

/** A trial course the user signed up for. */
class LearnTrailClassBean(
    var skuId: Int? = null,
    var skuName: String? = null,
    var classId: Int? = null,
    var className: String? = null
) : IKeepEntity

/** One public class of a SKU. */
class PublicClassBean(
    var id: Int? = null,
    var courseName: String? = null,
    var lecturerName: String? = null,
    var headImg: String? = null,
    var liveStartTime: String? = null,
    var liveId: Int? = null,
    var videoType: Int? = null,
    var skuId: Int? = null
) : IKeepEntity

/** A class (package) of a trial course the user signed up for. */
data class SignUpTrialPackageBean(
    var className: String? = null,
    var classId: Int? = null,
    var skuId: Int? = null,
    var taskId: Int? = null,
    var orderNumber: String? = null
) : IKeepEntity

/**
 * What a trial SKU shows: its packages (type MINI_COURSE), an ad (AD), or the public courses
 * (PUBLIC_COURSE).
 */
class TrialCourseAllBean(
    var type: String? = null,
    var validOrderList: List<SignUpTrialPackageBean>? = null,
    var publicCourse: List<IxbeVexEntity>? = null
) : IKeepEntity

/** The videos of a trial package. */
class TaskNewResultEntity(
    var videoList: List<VideoEntity> = arrayListOf()
) : IKeepEntity
