/*
 * Loads album picker images into views with Glide. Each view load is tied to the lifecycle of the
 * view's host, so the passed context goes unused.
 */
package com.zenvetia.calligraphy.base

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/** Loads the pictures and videos of the album picker with Glide. */
object AlbumImageEngine : ImageEngine {
    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(imageView).load(uri).into(imageView)
    }

    /**
     * Decodes the GIF as a still bitmap, so only one frame is shown.
     */
    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(imageView).asBitmap().load(gifUri).into(imageView)
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(imageView).asGif().load(gifUri).into(imageView)
    }

    /**
     * Blocks the calling thread until Glide has loaded the bitmap at width by height; Glide
     * refuses this wait on the main thread.
     */
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap? =
        Glide.with(context).asBitmap().load(uri).submit(width, height).get()
}
