/*
 * Loads the thumbnail for a shared post on the IO dispatcher. A non-empty URL goes through Glide
 * at 150×150. Otherwise a drawable resource id is decoded. Any exception gives null. load and
 * loadBitmap forward to loadShareBitmap.
 */
package com.zenvetia.calligraphy.ui.bbs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The thumbnail of a shared post: the picture at [cover], else the drawable [coverId], else none. */
object PostBitmapLoader {
    suspend fun loadShareBitmap(context: Context, cover: String?, coverId: Int?): Bitmap? = withContext(Dispatchers.IO) {
        runCatching {
            when {
                // Glide's get blocks the thread until the picture arrives, which is why this runs
                // on IO. The application context ties the request to the app's lifecycle, not the
                // screen's.
                !cover.isNullOrEmpty() -> Glide.with(context.applicationContext).asBitmap().load(cover).submit(150, 150).get()
                coverId != null -> BitmapFactory.decodeResource(context.resources, coverId)
                else -> null
            }
        }.getOrNull()
    }

    suspend fun load(context: Context, cover: String?, coverId: Int?) = loadShareBitmap(context, cover, coverId)

    suspend fun loadBitmap(context: Context, url: String?) = loadShareBitmap(context, url, null)
}
