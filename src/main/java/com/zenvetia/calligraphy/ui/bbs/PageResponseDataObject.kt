package com.zenvetia.calligraphy.ui.bbs

import com.zenvetia.calligraphy.base.IKeepEntity

/** One page of a paged list: page [pageNum] of [pageSize] items, [total] in all. */
data class PageResponseDataObject<T>(
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var size: Int = 0,
    var total: Int = 0,
    var isLastPage: Boolean = false,
    var list: List<T> = emptyList()
) : IKeepEntity
