package com.zenvetia.core.greendao.dao

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A chat message carrying a file: what the file download page opens. */
@Parcelize
data class ChatMessageToUserEntity(
    var messageId: Int = 0,
    var fileName: String? = null,
    var fileSize: Long = 0,
    var fileUrl: String? = null
) : Parcelable
