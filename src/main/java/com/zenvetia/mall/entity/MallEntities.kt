package com.zenvetia.mall.entity

import com.contrarywind.interfaces.IPickerViewData
import com.zenvetia.core.IKeepEntity
import com.zenvetia.dailystudy.learn.entity.CommonStatus
import java.io.Serializable

/**
 * One product line: a goods row of the cart (id, checked state in status), of an order, or of a
 * purchase to confirm (productId is the SKU, productNum or count the quantity).
 */
class GoodsItemEntity(
    var count: Int = 0,
    var skuId: Int = 0,
    var roundId: Int = 0,
    var courseId: Int = 0,
    var source: String? = null,
) : CommonStatus(), Serializable {
    var id: Int? = null
    var productId: Int = 0
    var productSpuId: Int? = null
    var productNum: Int = 0
    var stockNum: Int? = null
    var publicStatus: Int? = null
    var productTitle: String? = null
    var skuName: String? = null
    var thumbnail: String? = null
    var salePrice: Double? = null

    /** The SKU and the quantity, whichever field the caller filled. */
    val sku: Int get() = if (productId > 0) productId else skuId
    val quantity: Int get() = if (productNum > 0) productNum else maxOf(count, 1)
}

/** The user's cart: every line, the amount of the checked ones and their discount. */
class ShoppingCartGoodsEntity(
    var productList: List<GoodsItemEntity>? = null,
    var totalAmount: Double? = null,
    var discountsAmount: Double? = null,
) : IKeepEntity

/** The stock of the SKUs asked about, and whether one of them is no longer on sale. */
class CartCheckStockEntity(
    var isHaveNotPublicProduct: Boolean? = null,
    var list: List<StockItem>? = null,
) : IKeepEntity {
    class StockItem(var productSkuId: Int? = null, var isStock: Boolean? = null, var stockNum: Int? = null) : IKeepEntity
}

/** A shipping address of the user. */
class AddressListEntity(
    var id: Int? = null,
    var userName: String? = null,
    var telNumber: String? = null,
    var provinceName: String? = null,
    var cityName: String? = null,
    var countyName: String? = null,
    var detailInfo: String? = null,
    var sex: Int? = null,
    var isDefault: Int? = null,
) : IKeepEntity, Serializable

/** A province, city or county of the area picker. */
class Province(var name: String = "", var children: List<Province> = emptyList()) : IPickerViewData, IKeepEntity {
    override fun getPickerViewText(): String = name
}
