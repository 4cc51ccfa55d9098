// Stand-in for EasyPhotos (com.huantansheng.easyphotos): one picked image or video.
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** [type] is the MIME type; [time] is in ms; [size] in bytes; [duration] in ms (videos, else 0). */
@Parcelize
class Photo(
    var name: String,
    var uri: Uri,
    var path: String,
    var time: Long,
    var width: Int,
    var height: Int,
    var size: Long,
    var duration: Long,
    var type: String
) : Parcelable {
    override fun toString() = "Photo(name=$name, uri=$uri, path=$path, type=$type, ${width}x$height, size=$size)"
}
