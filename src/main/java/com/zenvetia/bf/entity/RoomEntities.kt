package com.zenvetia.bf.entity

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import kotlinx.parcelize.Parcelize

/** One line of the room's action ticker: who did what (type 4 entered, 5 added the teacher, 6 remaining stock). */
data class BFActionInfoEntity(var nikeName: String? = null, var type: Int = 0, var content: String? = null) : IKeepEntity

/** An order of a room's goods item that is not paid yet. */
@Parcelize
data class BFUnpayProductBean(
    var orderNo: String? = null,
    var itemNo: String? = null,
    var itemName: String? = null,
    var itemPic: String? = null
) : IKeepEntity, Parcelable

/** A deposit of a room's goods item that is not paid yet. */
@Parcelize
data class BFUnpayDepositBean(
    var depositId: Int = 0,
    var depositNo: String = "",
    var itemPic: String? = null
) : IKeepEntity, Parcelable

/** The user's unpaid orders and deposits in a room, which the exit keeps the user for. */
data class BFUnpaidEntity(
    var orderList: List<BFUnpayProductBean>? = null,
    var depositList: List<BFUnpayDepositBean>? = null
) : IKeepEntity

/** The stock of a goods item left in the room. */
data class BFVideoProductRemainBean(var itemNo: String = "", var quota: Int = 0) : IKeepEntity

/** A live room's sale state: its goods, their stock and the user's unpaid orders. */
data class BFLiveInfoEntity(
    var goodsList: List<CourseGoodsEntity>? = null,
    var remainList: List<BFVideoProductRemainBean>? = null,
    var depositTotalCount: Int = 0,
    var depositRemainList: List<BFVideoProductRemainBean>? = null,
    var quotaType: Int = 0,
    var unpaid: BFUnpaidEntity? = null
) : IKeepEntity

/** How a class's room pops its goods: liveAutoPopup / depositAutoPopupFlag 0 or 1. */
data class LiveConfigEntity(
    var liveAutoPopup: Int = 0,
    var depositAutoPopupFlag: Int = 0,
    var productPopupImgUrl: String? = null,
    var popupRemark: String? = null,
    var depositAmount: Double = 0.0
) : IKeepEntity

/** A room's share poster: its image and the QR code it carries. */
data class PosterInfoEntity(var posterUrl: String? = null, var qrCode: String? = null) : IKeepEntity

/** One knowledge point of a live lesson. */
data class LiveKnowledgeEntity(var id: Int = 0, var title: String? = null, var content: String? = null) : IKeepEntity

/** The posts (notes, questions) made under a live lesson. */
data class RecordListEntity(var total: Int = 0, var list: List<RecordEntity>? = null) : IKeepEntity

data class RecordEntity(
    var id: Int = 0,
    var taskType: Int = 0,
    var nickname: String? = null,
    var content: String? = null,
    var createTime: String? = null
) : IKeepEntity

/** A course round's detail: course and teacher. */
data class CourseInfoEntity(
    var roundId: Int = 0,
    var courseName: String? = null,
    var teacherName: String? = null,
    var classType: Int = 0
) : IKeepEntity

/** A teacher evaluation template: its question and the answers to choose from. */
data class BfEvaluateTeacherEntity(var id: Int = 0, var title: String? = null, var options: List<String>? = null) : IKeepEntity
