package com.zenvetia.calligraphy.base.bean

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import com.zenvetia.dailystudy.gxvideo.VideoListItem
import kotlinx.parcelize.Parcelize

/** A video download's state as broadcast: uuid = taskId + id + liveId, status = DownloadStatus ordinal. */
class VideoDownloadStatusBean(
    var type: String? = null,
    var uuid: String? = null,
    var status: Int? = null
)

/** A row of a mixed list: its view type, its data and one flag of the row. */
class CommonWrapBean(
    val type: Int,
    val data: Any?,
    val extStatus: Boolean = false
)

/** A "wonderful video": a short course video of a category, and its mini program sign-up. */
@Parcelize
data class GXVideoBean(
    var id: Int = 0,
    var liveId: Int? = null,
    var videoType: Int = 0,
    var title: String? = null,
    var label: String? = null,
    var coverPic: String? = null,
    var hotNum: Int? = null,
    var watchNum: Int? = null,
    var watchAvatars: List<String>? = null,
    var signUpCount: Int? = null,
    var wxChatCode: String? = null,
    var originId: String? = null,
    var path: String? = null
) : IKeepEntity, Parcelable, VideoListItem {
    override fun videoPreview() = coverPic
    override fun videoLabel() = label
    override fun hotNum() = hotNum
    override fun watchNum() = watchNum
    override fun videoTitle() = title
    override fun watchAvatarList() = watchAvatars.orEmpty()
}
