package com.zenvetia.calligraphy.ui.bbs.send.bean

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One picture, audio clip or video of a post: [url] once it is on the server, [filePath] / [uri]
 * while it is only on the device. [multiType]: 0 image, 1 audio, 2 video. [uploadServer] is 1 once
 * [url] holds the uploaded copy. [tempObj] keeps the picker's own item (not parcelled).
 */
@Parcelize
data class ImageBean(
    var url: String? = null,
    var filePath: String? = null,
    var uri: String? = null,
    var fileSize: Long = 0L,
    var multiType: Int = 0,
    var uploadServer: Int = 0,
    var audioTime: Int = 0,
    @IgnoredOnParcel var tempObj: Any? = null
) : Parcelable, IKeepEntity {

    /** What can be shown or played: the server copy first, else the local content uri, else the file. */
    val validPath: String?
        get() = url?.takeIf { it.isNotEmpty() } ?: uri?.takeIf { it.isNotEmpty() } ?: filePath?.takeIf { it.isNotEmpty() }
}
