package app.util

import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.request.ImageRequest

/** Loads a share picture through Fresco and hands the bitmap to [subscriber] on the main thread. */
object ShareImageLoader {
    @JvmStatic
    fun load(url: String?, subscriber: BaseBitmapDataSubscriber) {
        val request = ImageRequest.fromUri(Uri.parse(url.orEmpty()))
        Fresco.getImagePipeline().fetchDecodedImage(request, null)
            .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance())
    }
}
