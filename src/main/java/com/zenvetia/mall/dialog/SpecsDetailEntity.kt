package com.zenvetia.mall.dialog

import com.zenvetia.core.IKeepEntity

/** A product's specs: its price range and stock, and each SKU that can be chosen. */
class SpecsDetailEntity(
    var productSpuId: Int? = null,
    var thumbnail: String? = null,
    var minSalePrice: Double? = null,
    var maxSalePrice: Double? = null,
    var marketPrice: Double? = null,
    var creditDeductionAmount: Double? = null,
    var totalStock: Int? = null,
    var skuList: List<SpecsDetailListBean>? = null,
) : IKeepEntity

/** One SKU: its name, picture, prices and stock. */
class SpecsDetailListBean(
    var productSkuId: Int? = null,
    var skuName: String? = null,
    var thumbnail: String? = null,
    var salePrice: Double? = null,
    var marketPrice: Double? = null,
    var creditDeductionAmount: Double? = null,
    var skuStock: Int? = null,
) : IKeepEntity
