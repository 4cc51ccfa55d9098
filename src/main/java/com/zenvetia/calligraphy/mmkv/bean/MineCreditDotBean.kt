package com.zenvetia.calligraphy.mmkv.bean

/**
 * The mark left when a user opened the points page from the Mine tab: whose mark it is and when
 * (thread time in ms) it was set. Stored as JSON by UserManager.mineCreditDot.
 */
data class MineCreditDotBean(
    val userId: Int,
    val time: Long
)
