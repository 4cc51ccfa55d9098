package com.zenvetia.calligraphy.mmkv.bean

import com.zenvetia.core.IKeepEntity

/** When [userId] last opened the credits page from the MINE tab (the credits red dot is cleared then). */
data class MineCreditDotBean(
    val userId: Int = 0,
    val time: Long = 0
) : IKeepEntity
