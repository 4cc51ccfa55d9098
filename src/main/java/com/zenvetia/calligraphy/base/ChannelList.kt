/*
 * Fixed in-memory list of channel identifiers; each call returns the same mutable list.
 */
package com.zenvetia.calligraphy.base

/**
 * 频道列表
 */
object ChannelList {
    private val channels = arrayListOf(
        "jixiangtoutiao",
        "huawei",
    )

    fun getChannels() = channels
}
