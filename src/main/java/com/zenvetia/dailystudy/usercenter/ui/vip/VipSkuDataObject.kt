/*
 * Data holder for one membership SKU's type and name. Both fields are nullable and are filled by a
 * Moshi adapter.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VipSkuDataObject(
    var memberType: Int?,
    /**
     * 等级名称
     */
    var memberName: String?
) : IKeepEntity
