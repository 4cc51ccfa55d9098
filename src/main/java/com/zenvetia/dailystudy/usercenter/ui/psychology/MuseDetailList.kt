package com.zenvetia.dailystudy.usercenter.ui.psychology

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** One voice or meditation audio: its picture, text, length in seconds and audio address. */
@Parcelize
data class MuseDetailList(
    var courseDetailId: Int? = null,
    var title: String? = null,
    var backgroundImg: String? = null,
    var briefIntroduction: String? = null,
    var duration: Int? = null,
    var playAddress: String? = null
) : IKeepEntity, Parcelable {
    /** Whether the share dialog has been shown for this audio. */
    @IgnoredOnParcel
    var isShowShareDialog: Boolean = false
}
