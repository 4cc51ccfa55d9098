package com.zenvetia.mall.home

import com.zenvetia.core.IKeepEntity

/** A product of a mall list, and how many to add to the cart from it. */
data class GoodListDataObject(
    var productId: Int? = null,
    var productSpuId: Int? = null,
    var skuId: Int? = null,
    var pushLimitedType: Int? = null,
    var count: Int = 1,
    var title: String? = null,
    var thumbnail: String? = null,
    var salePrice: Double? = null,
) : IKeepEntity

/** One page of a product list. */
data class GoodListResponseDataObject(
    var total: Int = 0,
    var list: List<GoodListDataObject>? = null,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var size: Int = 0,
    var startRow: Int = 0,
    var endRow: Int = 0,
    var pages: Int = 0,
    var prePage: Int = 0,
    var nextPage: Int = 0,
    var isFirstPage: Boolean = false,
    var isLastPage: Boolean = false,
    var hasPreviousPage: Boolean = false,
    var hasNextPage: Boolean = false,
    var navigatePages: Int = 0,
    var navigateFirstPage: Int = 0,
    var navigateLastPage: Int = 0,
) : IKeepEntity

/** A first-level category with its second-level ones, as the category page lists them. */
class MallFirstCategoryDataObject(
    var firstCategoryId: Int? = null,
    var firstCategoryName: String? = null,
    var secondCategory: List<MallCategoryDataObject>? = null,
) : IKeepEntity
