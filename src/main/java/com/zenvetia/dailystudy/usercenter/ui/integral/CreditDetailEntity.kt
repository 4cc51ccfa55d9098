/*
 * Moshi-mapped page of credit history, holding the total, page number and size, a last-page flag
 * and the CreditDetail items.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

@JsonClass(generateAdapter = true)
data class CreditDetailEntity(
        var total: String? = null,
        var pageNum: Int? = null,
        var pageSize: String? = null,
        var isLastPage: Boolean? = null,
        var list: List<CreditDetail>? = null
) : IKeepEntity
