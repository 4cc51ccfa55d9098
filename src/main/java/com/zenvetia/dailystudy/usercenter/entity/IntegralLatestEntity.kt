package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.dailystudy.usercenter.ui.integral.CreditDetail

/** The latest points records. */
data class IntegralLatestEntity(
    var list: List<CreditDetail>? = null
) : IKeepEntity
