/*
 * Passes the loaded QR bitmap to the activity's saveQrCode, or the bundled default QR image when
 * loading fails, so the save flow goes on in both cases.
 */
package com.zenvetia.bf.trial

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.zenvetia.appttstudy.R
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage

class QrCodeRequestListener(private val activity: BFTrialVideoActivity) : BaseBitmapDataSubscriber() {
    override fun onNewResultImpl(bitmap: Bitmap?) {
        activity.saveQrCode(bitmap)
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        // The bundled fallback lets the user still save a QR image when the download fails.
        val bitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.bf_default_qrcode)
        activity.saveQrCode(bitmap)
    }
}
