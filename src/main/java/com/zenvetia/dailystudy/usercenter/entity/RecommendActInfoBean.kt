package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * An activity page: its pictures (detailPic, comma-separated), the button's word and what the button
 * does (skipType 1 join the IM group, 2 open a post, 4 sign up), the user's sign-up status and the price.
 */
data class RecommendActInfoBean(
    val id: Int = 0,
    val title: String? = null,
    val detailPic: String? = null,
    val tabWord: String? = null,
    val skipType: Int? = null,
    val bfGroupId: String? = null,
    val skipParam: SkipParam? = null,
    val signStatus: Int? = null,
    /** 0 free, 1 gold coins, 2 money. */
    val sellType: Int? = null,
    val goldNum: Int? = null,
    val payPrice: Float? = null,
    val productSkuId: Int? = null,
) : IKeepEntity {
    data class SkipParam(val taskId: Int? = null) : IKeepEntity
}
