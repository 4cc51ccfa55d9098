package com.zenvetia.calligraphy.ui.bbs.advertise

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/**
 * The sign-up to an experience course: its order, and the teacher's WeChat (QR code picture
 * [wxChatCode], id [wxChatId]) to add. A group's QR code / id stand in when no teacher's is given.
 */
@Parcelize
data class SignExperienceCourseDataObject(
    val orderNo: String? = null,
    val userName: String? = null,
    private val chatCode: String? = null,
    private val chatId: String? = null,
    val groupUserQrCode: String? = null,
    val groupUserWx: String? = null
) : Parcelable, IKeepEntity {
    val wxChatCode: String? get() = chatCode ?: groupUserQrCode
    val wxChatId: String? get() = chatId ?: groupUserWx
}
