package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** The points home: the user's points, whether signed in today and the points a sign-in gives. */
data class IntegralEntity(
    var userIntegral: Int? = null,
    var isSign: Boolean? = null,
    var signScore: Int? = null,
    var signDays: Int? = null
) : IKeepEntity
