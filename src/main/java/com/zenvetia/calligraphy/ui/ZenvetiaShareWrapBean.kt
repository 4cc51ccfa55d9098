package com.zenvetia.calligraphy.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a web page (or an activity page) shares: its picture, title, text and link. [showForward]
 * adds the in-app forward target to the share sheet.
 */
@Parcelize
data class ZenvetiaShareWrapBean @JvmOverloads constructor(
    val poster: String?,
    val completionCount: Int,
    val title: String?,
    val subTitle: String?,
    val shareUrl: String?,
    var showForward: Boolean? = null
) : Parcelable {
    val cover: String? get() = poster
    val content: String? get() = subTitle
    val pageUrl: String? get() = shareUrl
}
