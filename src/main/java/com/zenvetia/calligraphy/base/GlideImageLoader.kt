/*
 * Implements the photo picker's ImageEngine with Glide: three methods start asynchronous loads
 * directly into an ImageView, and one returns a decoded bitmap synchronously. Each request is tied
 * to the lifecycle of the given context through Glide.with.
 */
package com.zenvetia.calligraphy.base

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine
import com.bumptech.glide.request.RequestOptions

/**
 * 组件封装图片加载 : 支持图片加载到View上显示以及Gif
 */
object GlideImageLoader : ImageEngine {
    override fun loadPhoto(context: Context, imageUri: Uri, imageView: ImageView) {
        Glide.with(context)
                .load(imageUri)
                .apply(RequestOptions())
                .into(imageView)
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context)
                .asGif()
                .load(gifUri)
                .apply(RequestOptions())
                .into(imageView)
    }

    /**
     * asBitmap decodes only a still frame of the GIF, so no animation plays.
     */
    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        Glide.with(context)
                .asBitmap()
                .load(gifUri)
                .into(imageView)
    }

    @Throws(Exception::class)
    override fun getCacheBitmap(
        context: Context,
        imageUri:Uri,
        width:Int,
        height:Int,
    ): Bitmap {
        // get() blocks the calling thread until decoding finishes and throws on load failure, so
        // callers must stay off the main thread.
        return Glide.with(context)
            .asBitmap()
            .load(imageUri)
            .submit(width, height)
            .get()
    }



}
