package app.util

import android.content.Context
import android.graphics.Bitmap

object ImageUtils {
    /** Saves [bitmap] to the shared Pictures collection; false without a bitmap or on failure. */
    @JvmStatic
    fun saveBitmap(context: Context?, bitmap: Bitmap?): Boolean {
        if (bitmap == null) return false
        val ctx = context ?: AppContextHolder.getInstance().getContext()
        return DensityUtils.insertImage(ctx, bitmap) != null
    }
}
