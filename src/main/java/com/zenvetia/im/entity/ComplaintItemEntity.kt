package com.zenvetia.im.entity

import com.zenvetia.core.IKeepEntity

/** A reason a complaint can be filed for; id 7 ("other") needs the user's own words. */
class ComplaintItemEntity(
    var id: Int = 0,
    var name: String? = null
) : IKeepEntity
