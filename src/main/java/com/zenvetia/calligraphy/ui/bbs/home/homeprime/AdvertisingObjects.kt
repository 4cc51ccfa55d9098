package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.calligraphy.base.IKeepEntity

/** The advertising entry of the discovery feed as the server sends it (it carries no fields). */
class AdvertisingEntityObject : IKeepEntity

/** One advertisement of the discovery feed: its picture and where a tap leads. */
data class AdvertisingViewObject(
    val imageUrl: String? = null,
    val skipUrl: String? = null
) : IKeepEntity
