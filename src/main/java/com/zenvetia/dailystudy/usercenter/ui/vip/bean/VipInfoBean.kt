package com.zenvetia.dailystudy.usercenter.ui.vip.bean

import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * One VIP type as the user sees it: its name, the user's expiry date (empty when not a member),
 * its products and its service images.
 */
data class VipInfoBean(
    val memberType: Int?,
    val memberName: String?,
    val expireDate: String?,
    val vipList: List<VipProd>,
    val vipService: List<VipServiceBean>
) : IKeepEntity

/** An image of the VIP's services: imageType 1 an introduction image, 2 the page's title image. */
data class VipServiceBean(
    val imageType: Int,
    val imageUrl: String?
) : IKeepEntity
