package com.zenvetia.calligraphy.utils

import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import app.util.ShareImageLoader

/** Loads a picture through Fresco and hands the bitmap to [subscriber] on the main thread. */
object ImageLoader {
    @JvmStatic
    fun loadBitmap(url: String?, subscriber: BaseBitmapDataSubscriber) = ShareImageLoader.load(url, subscriber)
}
