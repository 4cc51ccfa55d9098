package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** Sign-in days in a row, whether today is signed, and the points of each day of the week. */
data class SignInInfoEntity(
    var signDays: Int? = null,
    var isSignToday: Boolean? = null,
    var scores: List<Int>? = null
) : IKeepEntity
