package com.zenvetia.calligraphy.ui.bbs.checkin

import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.Parcelize

/** The daily card of one day ([date] yyyy-MM-dd): a picture, a saying and its explanation, the app's QR code. */
@Parcelize
data class DailyCheckInDataObject(
    var date: String? = null,
    var year: String? = null,
    var picUrl: String? = null,
    var qrCodeUrl: String? = null,
    var sentence: String? = null,
    var explanation: String? = null
) : IKeepEntity, Parcelable
