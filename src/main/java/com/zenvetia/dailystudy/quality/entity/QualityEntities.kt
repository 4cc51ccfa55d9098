package com.zenvetia.dailystudy.quality.entity

import com.zenvetia.core.IKeepEntity
import org.json.JSONObject

/** A trial course card of the course center. */
class QTrailCourseItemBean(
    var id: String? = null,
    var itemNo: String? = null,
    var itemName: String? = null,
    var skuName: String? = null,
    var coverPic: String? = null,
    var signUpCount: Int? = null,
    var payPrice: Double? = null,
    var creditDeductionSwitch: Int? = null,
    var creditPrice: Double? = null,
    var chainUrl: String? = null
) : IKeepEntity

/** A public course card of the course center. */
class QPublicCourseItemBean(
    var id: Int? = null,
    var itemName: String? = null,
    var headImg: String? = null,
    var theme: String? = null,
    var memberFreeFlag: Int? = null,
    var saleCount: Int? = null,
    var payPrice: Double? = null,
    var creditDeductionSwitch: Int? = null,
    var creditPrice: Double? = null
) : IKeepEntity

/** An advanced (formal) course card of the course center. */
class QAdvanceCourseItemBean(
    var id: String? = null,
    var itemNo: String? = null,
    var itemName: String? = null,
    var skuName: String? = null,
    var realPic: String? = null,
    var price: Double? = null,
    var signUpCount: Int? = null
) : IKeepEntity

/** A micro course (free video) card. */
class QMicroCourseItemBean(
    var id: Int? = null,
    var title: String? = null,
    var coverPic: String? = null,
    var playCount: Int? = null
) : IKeepEntity

/** A section of the course center list: 0 trial, 1 public, 2 advanced, 4 new trial courses. */
class QualityTabEntity(
    var type: Int? = null,
    var name: String? = null
) : IKeepEntity {
    fun viewType(): Int = type ?: 3
}

/** A recommended course under a course detail; courseType 0 trial, 1 public, 2 advanced. */
data class CourseDetailRecommendEntity(
    val courseId: String,
    val itemName: String,
    val signUpCount: Int,
    val coverPic: String,
    val payPrice: Double,
    val courseType: Int
)

/** One evaluation of a course. */
class CommentItemEntity(
    var userName: String? = null,
    var headImg: String? = null,
    var content: String? = null,
    var starRate: Int? = null,
    var createTime: String? = null
) : IKeepEntity

/** The evaluations of a course: their summary and the latest ones. */
class CommentDataEntity(
    var evaluateTitle: EvaluateTitle? = null,
    var evaluateInfos: MutableList<CommentItemEntity>? = null
) : IKeepEntity {
    /** starRateAvg is the average in tenths of a star; tabContentMap counts each tag. */
    class EvaluateTitle(
        var starRateAvg: Int? = null,
        var evaluateCount: Int? = null,
        var tabContentMap: JSONObject? = null
    ) {
        fun getStarScore(avg: Int): Double = avg / 10.0
    }
}

/** A public/trial course's detail and the user's state for it (order, VIP, member unlock). */
class PublicCourseDetailBean(
    var courseId: String? = null,
    var skuId: Int? = null,
    var skuName: String? = null,
    var itemNo: String? = null,
    var itemName: String? = null,
    var label: List<String>? = null,
    var coverPic: String? = null,
    var itemPic: String? = null,
    var payPrice: Double? = null,
    var signUpCount: Int? = null,
    var creditDeductionSwitch: Int? = null,
    var creditPrice: Double? = null,
    var orderStatus: String? = null,
    var orderNumber: String? = null,
    var memberFreeFlag: Int? = null,
    var vipStatus: Int? = null,
    var unlockStatus: Int? = null
) : IKeepEntity

/** An order created for a course. */
class CourseOrderBean(var orderNumber: String = "") : IKeepEntity

/** The class teacher's WeChat of an order. */
class TeacherWxBean(
    var orderNo: String? = null,
    var userName: String? = null,
    var wxChatCode: String? = null,
    var wxChatId: String? = null
) : IKeepEntity
