// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the album screen (a grid of MediaStore and app pictures) and camera capture.
package com.huantansheng.easyphotos.ui

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.builder.AlbumBuilder
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EasyPhotosActivity : Activity() {
    private val items = ArrayList<Photo>()
    private val selected = ArrayList<Photo>()
    private var count = 1
    private var cameraFile: File? = null
    private lateinit var title: TextView
    private lateinit var done: TextView
    private lateinit var grid: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        count = intent.getIntExtra(EXTRA_COUNT, 1).coerceAtLeast(1)
        cameraFile = savedInstanceState?.getString(STATE_CAMERA_FILE)?.let(::File)
        if (intent.getBooleanExtra(EXTRA_CAMERA_ONLY, false)) {
            if (savedInstanceState == null) openCamera()
            return
        }
        @Suppress("DEPRECATION")
        (savedInstanceState ?: intent.extras)?.getParcelableArrayList<Photo>(EXTRA_SELECTED)?.let { selected += it }
        setContentView(layout())
        load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_CAMERA_FILE, cameraFile?.path)
        outState.putParcelableArrayList(EXTRA_SELECTED, selected)
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    /**
     * The screen is built in code as a plain bar over a grid, with no photo preview and no
     * switching between album folders. EasyPhotos' own album offers both.
     */
    private fun layout(): View {
        val cancel = barText("取消").apply { setOnClickListener { setResult(RESULT_CANCELED); finish() } }
        title = barText("").apply { gravity = Gravity.CENTER }
        done = barText("完成").apply { setOnClickListener { if (selected.isNotEmpty()) finishWith(selected) } }
        val bar = LinearLayout(this).apply {
            setBackgroundColor(Color.parseColor("#222222"))
            addView(cancel)
            addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(done)
        }
        grid = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@EasyPhotosActivity, 3)
            adapter = GridAdapter()
        }
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    private fun barText(text: String) = TextView(this).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setPadding(dp(16), dp(12), dp(16), dp(12))
    }

    private fun refresh() {
        title.text = "${selected.size}/$count"
        done.alpha = if (selected.isEmpty()) 0.4f else 1f
        grid.adapter?.notifyDataSetChanged()
    }

    private fun showCamera() = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false)

    /** Images (and videos if asked) of MediaStore and of the app's own pictures dir, newest first. */
    private fun load() {
        val onlyVideo = intent.getBooleanExtra(EXTRA_ONLY_VIDEO, false)
        val video = onlyVideo || intent.getBooleanExtra(EXTRA_VIDEO, false)
        val maxMs = intent.getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0) * 1000L
        val found = ArrayList<Photo>()
        if (!onlyVideo) found += queryStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false)
        if (video) found += queryStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true)
        picturesDir().listFiles()?.filter { it.isFile }?.forEach { file ->
            val photo = fromFile(file, Uri.fromFile(file))
            val isVideo = photo.type.startsWith("video")
            if ((isVideo && video) || (photo.type.startsWith("image") && !onlyVideo)) found += photo
        }
        items.clear()
        items += found.filter { !it.type.startsWith("video") || maxMs <= 0 || it.duration <= maxMs }
            .distinctBy { it.path }.sortedByDescending { it.time }
        refresh()
    }

    private fun queryStore(base: Uri, video: Boolean): List<Photo> {
        val columns = mutableListOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE
        )
        if (video) columns += MediaStore.Video.VideoColumns.DURATION
        val list = ArrayList<Photo>()
        // No runtime permission is requested in this stub. EasyPhotos asks for storage permission
        // itself before its album loads.
        try {
            contentResolver.query(base, columns.toTypedArray(), null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    val path = c.getString(2) ?: continue
                    list += Photo(
                        c.getString(1) ?: File(path).name, ContentUris.withAppendedId(base, c.getLong(0)), path,
                        c.getLong(3) * 1000, c.getInt(4), c.getInt(5), c.getLong(6),
                        if (video) c.getLong(8) else 0L, c.getString(7) ?: if (video) "video/*" else "image/*"
                    )
                }
            }
        } catch (e: SecurityException) {
            // No media permission: only the app's own pictures are listed.
        }
        return list
    }

    private fun picturesDir() = (getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(filesDir, "Pictures")).also { it.mkdirs() }

    private fun fromFile(file: File, uri: Uri): Photo {
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase(Locale.ROOT)) ?: ""
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (type.startsWith("image")) BitmapFactory.decodeFile(file.path, bounds)
        return Photo(file.name, uri, file.path, file.lastModified(), maxOf(bounds.outWidth, 0), maxOf(bounds.outHeight, 0),
            file.length(), 0L, type)
    }

    @Suppress("DEPRECATION")
    private fun openCamera() {
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val file = File(picturesDir(), name).also { cameraFile = it }
        val authority = intent.getStringExtra(EXTRA_AUTHORITY)
        val output = if (authority != null) FileProvider.getUriForFile(this, authority, file) else Uri.fromFile(file)
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (capture.resolveActivity(packageManager) == null) {
            cameraDone(null)
            return
        }
        startActivityForResult(capture, REQUEST_CAMERA)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA) return
        val file = cameraFile
        if (resultCode != RESULT_OK || file == null || !file.exists() || file.length() == 0L) {
            file?.delete()
            cameraDone(null)
            return
        }
        val authority = intent.getStringExtra(EXTRA_AUTHORITY)
        cameraDone(fromFile(file, if (authority != null) FileProvider.getUriForFile(this, authority, file) else Uri.fromFile(file)))
    }

    /** Camera-only: the shot is the result. Album: the shot joins the list and the selection. */
    private fun cameraDone(photo: Photo?) {
        if (intent.getBooleanExtra(EXTRA_CAMERA_ONLY, false)) {
            if (photo == null) {
                setResult(RESULT_CANCELED)
                finish()
            } else {
                finishWith(arrayListOf(photo))
            }
            return
        }
        if (photo != null) {
            items.add(0, photo)
            if (count == 1) selected.clear()
            if (selected.size < count) selected += photo
            refresh()
        }
    }

    private fun finishWith(photos: ArrayList<Photo>) {
        // The original-picture flag is always false here. EasyPhotos reports whether the user
        // chose its original-picture option when that menu is enabled.
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, ArrayList(photos))
            .putExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false))
        finish()
    }

    private fun toggle(photo: Photo) {
        val index = selected.indexOfFirst { it.path == photo.path }
        when {
            index >= 0 -> selected.removeAt(index)
            count == 1 -> { selected.clear(); selected += photo }
            selected.size < count -> selected += photo
        }
        refresh()
    }

    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val offset get() = if (showCamera()) 1 else 0

        override fun getItemCount() = items.size + offset

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val side = parent.resources.displayMetrics.widthPixels / 3
            val cell = FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side)
                setPadding(dp(1), dp(1), dp(1), dp(1))
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                addView(TextView(context).apply {
                    setTextColor(Color.WHITE)
                    setShadowLayer(2f, 0f, 0f, Color.BLACK)
                    setPadding(dp(4), dp(2), dp(4), dp(2))
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END))
            }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as FrameLayout
            val image = cell.getChildAt(0) as ImageView
            val label = cell.getChildAt(1) as TextView
            if (position < offset) {
                image.setImageDrawable(null)
                image.setBackgroundColor(Color.DKGRAY)
                label.text = "拍照"
                cell.setOnClickListener { openCamera() }
                return
            }
            val photo = items[position - offset]
            image.setBackgroundColor(Color.LTGRAY)
            AlbumBuilder.currentEngine?.loadPhoto(cell.context, photo.uri, image)
            val order = selected.indexOfFirst { it.path == photo.path }
            val seconds = photo.duration / 1000
            label.text = when {
                order >= 0 -> "✓${order + 1}"
                photo.type.startsWith("video") -> "%d:%02d".format(seconds / 60, seconds % 60)
                else -> ""
            }
            cell.setOnClickListener { toggle(photo) }
        }
    }

    companion object {
        const val EXTRA_CAMERA_ONLY = "easyphotos.cameraOnly"
        const val EXTRA_SHOW_CAMERA = "easyphotos.showCamera"
        const val EXTRA_AUTHORITY = "easyphotos.authority"
        const val EXTRA_COUNT = "easyphotos.count"
        const val EXTRA_SELECTED = "easyphotos.selected"
        const val EXTRA_VIDEO = "easyphotos.video"
        const val EXTRA_VIDEO_MAX_SECOND = "easyphotos.videoMaxSecond"
        const val EXTRA_ONLY_VIDEO = "easyphotos.onlyVideo"
        private const val STATE_CAMERA_FILE = "easyphotos.cameraFile"
        private const val REQUEST_CAMERA = 0x3e01
    }
}
