package com.zenvetia.dailystudy.usercenter.order.entity

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import com.zenvetia.mall.entity.AddressListEntity
import com.zenvetia.mall.entity.GoodsItemEntity
import kotlinx.parcelize.Parcelize

/** What the order pages carry along for a course order: the course, its type, an extra activity id. */
@Parcelize
class OrderExtBean(
    var courseId: String? = null,
    var courseType: Int? = null,
    var extraId: Int = 0,
) : Parcelable

/**
 * A mall order (or, before it is placed, the settlement of the goods to buy): its goods, amounts,
 * shipping address, the coupon applied and its state (UNPAID, WAIT_RECEIVING, RECEIVED, CANCELED).
 */
class OrderListBean(
    var orderNo: String? = null,
    var orderStatus: String? = null,
    var orderStatusName: String? = null,
    var productList: List<GoodsItemEntity>? = null,
    var totalAmount: Double? = null,
    var offerAmount: Double? = null,
    var totalOfferAmount: Double? = null,
    var expressAmount: Double? = null,
    var receivableAmount: Double? = null,
    var couponId: Int? = null,
    var couponName: String? = null,
    var address: AddressListEntity? = null,
    var createTime: String? = null,
    var remark: String? = null,
) : IKeepEntity
