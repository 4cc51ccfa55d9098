package com.zenvetia.bf.trial

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import f4.a_2
import l4.c_2
import com.zenvetia.appttstudy.R.drawable as DrawableRes
import t5.b_2

class QrCodeRequestListener(private val activity: BFTrialVideoActivity) : b_2() {
    override fun g(bitmap: Bitmap?) {
        activity.saveQrCode(bitmap)
    }

    /**
     * If the QR code fails to load, the bundled default image is saved instead, so the add-WeChat
     * dialog still appears.
     */
    override fun e(dataSource: c_2<a_2<x5.c_2>>) {
        val bitmap = BitmapFactory.decodeResource(activity.resources, DrawableRes.bf_default_qrcode)
        activity.saveQrCode(bitmap)
    }
}
