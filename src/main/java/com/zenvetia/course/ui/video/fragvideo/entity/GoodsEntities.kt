package com.zenvetia.course.ui.video.fragvideo.entity

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import kotlinx.parcelize.Parcelize

/** What a goods item of a live room sells: a course, or other goods of the mall. */
enum class GoodsType { COURSE, GOODS }

/**
 * One goods item of a live room. saleType: 1 deposit, 2 full price, 3 both; quota is the limited
 * stock (0: unlimited). orderNumber/orderStatus are the user's order of it, once made.
 */
@Parcelize
data class CourseGoodsEntity(
    var itemNo: String = "",
    var itemName: String? = null,
    var itemPic: String? = null,
    var price: Double = 0.0,
    var linePrice: Double = 0.0,
    var deposit: Double = 0.0,
    var saleType: Int = 2,
    var quota: Int = 0,
    var spu: Int = 0,
    var sku: Int = 0,
    var classId: Int = 0,
    var goodsType: GoodsType? = GoodsType.COURSE,
    var tags: List<String>? = null,
    var orderNumber: String? = null,
    var orderStatus: String? = null
) : IKeepEntity, Parcelable

/** The detail of one goods item, as its sheet shows it. videoScreenMode: 1 landscape, 0 portrait. */
data class CourseGoodsDetailEntity(
    var itemNo: String = "",
    var itemName: String? = null,
    var itemPic: String? = null,
    var detail: String? = null,
    var price: Double = 0.0,
    var linePrice: Double = 0.0,
    var deposit: Double = 0.0,
    var saleType: Int = 2,
    var orderNumber: String? = null,
    var orderStatus: String? = null,
    var videoScreenMode: Int = 0
) : IKeepEntity

/** A coupon activity of the room; isJoined once the user has claimed it. */
data class CouponListEntity(
    var activityId: Int = 0,
    var couponName: String? = null,
    var amount: Double = 0.0,
    var useCondition: String? = null,
    var isJoined: Boolean = false
) : IKeepEntity

data class CreateDepositEntity(var depositNo: String? = null) : IKeepEntity

data class CreateOrderEntity(var orderNumber: String? = null) : IKeepEntity

/** depositState: UNPAID, PAID, OCCUPIED, PROCESSING, USED, CANCELED, REFUNDED, REFUNDING, REFUND_FAILED. */
data class QueryDepositEntity(var depositNo: String? = null, var depositState: String? = null) : IKeepEntity

data class QueryOrderEntity(var orderNo: String? = null, var orderStatus: String? = null) : IKeepEntity

data class SkuEntity(var skuId: Int = 0, var skuName: String? = null, var price: Double = 0.0, var stock: Int = 0) : IKeepEntity

data class ProductSpuListEntity(var list: List<SpuEntity>? = null) : IKeepEntity

data class SpuEntity(var spuId: Int = 0, var spuName: String? = null, var mainPic: String? = null, var minPrice: Double = 0.0) : IKeepEntity

/** A gift sent in a room: who sent it and what. */
data class GiftMessageEntity(var senderName: String? = null, var giftName: String? = null, var count: Int = 1) : IKeepEntity
