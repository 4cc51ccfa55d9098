package com.zenvetia.core.nodestudy

/** A short video cut from a lesson. */
data class ShortVideoEntity(var id: Int = 0, var videoUrl: String? = null)
