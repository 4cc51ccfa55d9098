package com.zenvetia.calligraphy.utils

import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.request.ImageRequest

/** Loads an image as a bitmap through Fresco's pipeline; [subscriber] hears the bitmap or the failure. */
object ImageLoader {
    fun loadBitmap(url: String?, subscriber: BaseBitmapDataSubscriber) {
        val request = ImageRequest.fromUri(Uri.parse(url.orEmpty()))
        Fresco.getImagePipeline().fetchDecodedImage(request, null)
            .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance())
    }
}
