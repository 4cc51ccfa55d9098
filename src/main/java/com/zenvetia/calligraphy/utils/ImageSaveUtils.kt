/*
 * URL sources are fetched into Glide's file cache and then copied, local paths are copied
 * directly, and bitmaps are encoded as JPEG at quality 95. Every gallery write inserts a
 * MediaStore row first and deletes it again when the bytes could not be written, so a failed write
 * leaves no empty entry. saveBitmapToFile writes only to the cache's share folder, not to the
 * gallery.
 */
package com.zenvetia.calligraphy.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Saving pictures into the shared Pictures collection (MediaStore), from a bitmap, a local file or
 * a URL (downloaded through Glide). All work runs on the IO dispatcher; each call says whether the
 * picture was saved.
 */
object ImageSaveUtils {

    /** Saves the image at [source] (http(s) URL or local path). */
    suspend fun saveImage(context: Context, source: String?): Boolean = withContext(Dispatchers.IO) {
        if (source.isNullOrEmpty()) return@withContext false
        // Declared outside the try so that the finally below can release Glide's request after the
        // copy has finished.
        var target: FutureTarget<File>? = null
        val file = if (source.startsWith("http://") || source.startsWith("https://")) {
            try {
                target = Glide.with(context.applicationContext).asFile().load(source).submit()
                // Blocks until the download completes; any exception becomes null, and the call
                // then returns false.
                target.get()
            } catch (e: Exception) {
                null
            }
        } else {
            File(source.removePrefix("file://"))
        }
        try {
            if (file == null || !file.exists()) return@withContext false
            insertFile(context, file, guessName(source, file))
        } finally {
            target?.let { Glide.with(context.applicationContext).clear(it) }
        }
    }

    suspend fun saveImageToAlbum(context: Context, source: String?): Boolean = saveImage(context, source)

    suspend fun saveImageToGallery(context: Context, source: String?): Boolean = saveImage(context, source)

    suspend fun saveImageFromUrl(context: Context, source: String?): Boolean = saveImage(context, source)

    suspend fun saveBitmapToGallery(context: Context, bitmap: Bitmap?): Boolean = withContext(Dispatchers.IO) {
        if (bitmap == null) return@withContext false
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values("IMG_${System.currentTimeMillis()}.jpg", "image/jpeg"))
            ?: return@withContext false
        val ok = context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } ?: false
        // Removes the inserted row when no stream opened or compression failed.
        if (!ok) context.contentResolver.delete(uri, null, null)
        ok
    }

    /** Writes [bitmap] as a JPEG into the app's cache; the file, or null on failure. */
    suspend fun saveBitmapToFile(context: Context, bitmap: Bitmap?): File? = withContext(Dispatchers.IO) {
        if (bitmap == null) return@withContext null
        // mkdirs does nothing for an existing folder; a failure to create it surfaces as an
        // exception from FileOutputStream.
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        val ok = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        if (ok) file else null
    }

    private fun insertFile(context: Context, file: File, name: String): Boolean {
        // The extension chosen by guessName picks the MIME type; e.g. "IMG_1.png" gives image/png,
        // and an unknown extension gives image/jpeg.
        val extension = name.substringAfterLast('.', "jpg").lowercase()
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg"
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values(name, mime)) ?: return false
        // The lambda yields true only after the whole copy; a null stream gives false.
        val ok = resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { copy(it, out) }; true } ?: false
        if (!ok) resolver.delete(uri, null, null)
        return ok
    }

    private fun copy(input: InputStream, out: java.io.OutputStream) {
        input.copyTo(out)
    }

    private fun values(name: String, mime: String) = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, name)
        put(MediaStore.Images.Media.MIME_TYPE, mime)
        // From Android 10 the file goes under Pictures; earlier versions set no folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
    }

    private fun guessName(source: String, file: File): String {
        // The query string and path are dropped: ".../a.PNG?x=1" yields "a.PNG", extension "png".
        val last = source.substringBefore('?').substringAfterLast('/')
        val ext = last.substringAfterLast('.', "").lowercase().takeIf { it in setOf("jpg", "jpeg", "png", "gif", "webp") }
            ?: file.extension.lowercase().takeIf { it in setOf("jpg", "jpeg", "png", "gif", "webp") } ?: "jpg"
        // Only the extension is kept; the name is a fresh timestamp each time, e.g.
        // IMG_<millis>.png.
        return "IMG_${System.currentTimeMillis()}.$ext"
    }
}
