package com.zenvetia.dailystudy.usercenter.ui.main.mine

import com.zenvetia.core.IKeepEntity

/** How the MINE tab shows the VIP card: showVipFlag 1 shows it; vipFlag 1 means the user holds a VIP. */
class VipShowConfigDataObject(
    var showVipFlag: Int = 0,
    var vipFlag: Int = 0
) : IKeepEntity {
    fun showVip(): Boolean = showVipFlag == 1

    fun hasVip(): Boolean = vipFlag == 1
}
