/*
 * Moshi-mapped record for one credit entry, holding remark text, a creation time string, an amount
 * string and an integer type.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

@JsonClass(generateAdapter = true)
data class CreditDetail(
        var remark: String? = null,
        var createTime: String? = null,
        var amount: String? = null,
        var type: Int? = null
) : IKeepEntity
