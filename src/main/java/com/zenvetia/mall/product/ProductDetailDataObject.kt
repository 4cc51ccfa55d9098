package com.zenvetia.mall.product

import com.zenvetia.core.IKeepEntity
import java.io.Serializable

/**
 * A product as its detail page shows it: titles, prices, stock and sales, pictures, attributes
 * (productAttrs a JSON array of attr_key/attr_value), services, labels and the coupons for it.
 */
class ProductDetailDataObject(
    var productSpuId: Int? = null,
    var productTitle: String? = null,
    var productSubTitle: String? = null,
    var thumbnail: String? = null,
    var images: List<String>? = null,
    var productStock: Int? = null,
    var saleCount: Int? = null,
    var publicStatus: Int? = null,
    var marketPrice: Double? = null,
    var minSalePrice: Double? = null,
    var maxSalePrice: Double? = null,
    var creditDeductionAmount: Double? = null,
    var productAttrs: String? = null,
    var otherAttrs: String? = null,
    var otherAttrsList: ArrayList<ServiceAttr>? = null,
    var descInfoImgs: String? = null,
    var labels: List<String>? = null,
    var couponList: ArrayList<CouponDataObject>? = null,
) : IKeepEntity {
    /** One service promise: its title and what it means. */
    class ServiceAttr(var title: String? = null, var content: String? = null) : IKeepEntity, Serializable
}
