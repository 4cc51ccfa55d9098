package com.zenvetia.mall.home.mall.bean

import com.zenvetia.core.IKeepEntity

/** A product card of the mall home: its first SKU, titles, picture, prices, how many SKUs and the stock. */
class MallHomeProdBean(
    var productId: Int? = null,
    var productSpuId: Int? = null,
    var skuId: Int? = null,
    var pushLimitedType: Int? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var thumbnail: String? = null,
    var salePrice: Double? = null,
    var marketPrice: Double? = null,
    var skuCount: Int? = null,
    var stock: Int? = null,
) : IKeepEntity

/** A mall category and its sub-categories. */
class MallCategroyBean(
    var id: Int? = null,
    var name: String? = null,
    var children: List<MallCategroyBean>? = null,
) : IKeepEntity
