/*
 * Decodes the picture at the URI given to start off the main thread and previews it inside the
 * chosen frame. When Next is tapped, it renders the framed bitmap again, writes it as a PNG into
 * the app's external pictures directory and opens ImageSaveShareActivity with that path. Tapping a
 * frame label sets the shared `frame` field and redraws through show() and framed(). save() reads
 * the same field, so the saved file matches the last preview. Nothing is drawn and Next does
 * nothing until the decode has set `source`.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.ui.bbs.send.SendApi
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import java.io.File

/**
 * Step 2 of framing: the cropped picture in a frame picked from the row below (wood, black, gold,
 * white mat, none). Next writes the framed picture and opens the save / share screen.
 */
class AddPictureFrameActivity : BaseActivity() {
    /**
     * `color` fills the outer border ring and `mat` fills the ring between the border and the
     * picture. NONE is returned unchanged by framed(), so its transparent colors are never drawn.
     */
    private enum class Frame(val label: String, val color: Int, val mat: Int) {
        WOOD("原木框", Color.parseColor("#A0703C"), Color.WHITE),
        BLACK("黑色框", Color.parseColor("#222222"), Color.WHITE),
        GOLD("金色框", Color.parseColor("#C9A227"), Color.parseColor("#F8F1E0")),
        WHITE("白卡纸", Color.parseColor("#F5F5F5"), Color.WHITE),
        NONE("无框", Color.TRANSPARENT, Color.TRANSPARENT)
    }

    /**
     * Stays null while the decode is running and after it fails. Both show() and save() then do
     * nothing.
     */
    private var source: Bitmap? = null
    /**
     * Used for both the preview and the saved file. It stays WOOD until a label is tapped.
     */
    private var frame = Frame.WOOD
    private lateinit var preview: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16dp in pixels. Paddings are built from it, and the Next bar is pad * 3, that is 48dp,
        // tall.
        val pad = (16 * resources.displayMetrics.density).toInt()
        preview = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_CENTER; setBackgroundColor(Color.parseColor("#EEEEEE")) }
        val frames = LinearLayout(this).apply { setPadding(pad, pad, pad, pad) }
        // Adds one clickable label per constant, in declaration order, inside a horizontally
        // scrolling row.
        Frame.values().forEach { f ->
            frames.addView(TextView(this).apply {
                text = f.label
                gravity = Gravity.CENTER
                setPadding(pad, pad / 2, pad, pad / 2)
                setOnClickListener {
                    frame = f
                    show()
                    EventTracker.trackEvent("click_choose_frame", "add_frame_page", f.name)
                }
            })
        }
        val next = TextView(this).apply {
            text = "下一步"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#FF9335"))
            setOnClickListener { save() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Zero height with weight 1 lets the preview take all the height that the frame row
            // and the Next bar leave.
            addView(preview, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(HorizontalScrollView(context).apply { addView(frames) })
            addView(next, LinearLayout.LayoutParams(-1, pad * 3))
        })
        setPageTitle("添加画框")
        @Suppress("DEPRECATION")
        val uri = intent.getParcelableExtra<Uri>(KEY_URI)
        lifecycleScope.launch {
            source = withContext(Dispatchers.IO) {
                // A missing stream, an exception or a null from decodeStream (unreadable data) all
                // end as source == null.
                runCatching { contentResolver.openInputStream(uri!!)!!.use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
            if (source == null) ToastUtils2.showToast(this@AddPictureFrameActivity, "图片读取失败") else show()
        }
    }

    private fun show() {
        // Builds a new framed bitmap on the main thread at every call, so each frame tap renders
        // the whole picture again.
        source?.let { preview.setImageBitmap(framed(it, frame)) }
    }

    /** [picture] in [frame]: a border of 6% and a mat of 4% of its shorter side. */
    private fun framed(picture: Bitmap, frame: Frame): Bitmap {
        if (frame == Frame.NONE) return picture
        // The ring widths come from the shorter side. For 1000x800 the side is 800, the border 48
        // and the mat 32, so the output is 1160x960.
        val side = minOf(picture.width, picture.height)
        // The minimums matter for small pictures. With a side of 40, 40 * 0.06 = 2.4 truncates to
        // 2 and is raised to 4, and the mat's 1.6 becomes 1 and is raised to 2.
        val border = (side * 0.06f).toInt().coerceAtLeast(4)
        val mat = (side * 0.04f).toInt().coerceAtLeast(2)
        val out = Bitmap.createBitmap(picture.width + 2 * (border + mat), picture.height + 2 * (border + mat), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = frame.color
        // The whole bitmap is filled with the frame color first. The mat rectangle inset by
        // `border` then leaves only a border-wide ring of it.
        canvas.drawRect(0f, 0f, out.width.toFloat(), out.height.toFloat(), paint)
        paint.color = frame.mat
        canvas.drawRect(RectF(border.toFloat(), border.toFloat(), (out.width - border).toFloat(), (out.height - border).toFloat()), paint)
        // The picture is drawn at its own pixel size, with no scaling, at offset border + mat. It
        // covers the center and leaves a mat-wide ring.
        canvas.drawBitmap(picture, (border + mat).toFloat(), (border + mat).toFloat(), null)
        return out
    }

    private fun save() {
        // Returns while the decode is still running or after it failed.
        val picture = source ?: return
        lifecycleScope.launch {
            showLoading()
            val file = withContext(Dispatchers.IO) {
                // The millisecond timestamp gives each save a new file in the app's own external
                // storage.
                val out = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "frame_${System.currentTimeMillis()}.png")
                // Renders from `source` and the current frame rather than reusing the preview
                // bitmap. PNG is lossless, so the quality value does not change the output.
                out.outputStream().use { framed(picture, frame).compress(Bitmap.CompressFormat.PNG, 100, it) }
                out
            }
            // Any failure of the report is swallowed, so the screen still moves on to save /
            // share.
            runCatching {
                ApiServiceFactory.create(SendApi::class.java).logFrameEffect(JsonObject().apply { addProperty("frameName", frame.name) })
            }
            hideLoading()
            // hasExtra separates a missing extra from 0. start puts these extras only when they
            // are non-null, so a null passed in comes back as null.
            val stroke = if (intent.hasExtra(KEY_STROKE)) intent.getIntExtra(KEY_STROKE, 0) else null
            val paintingId = if (intent.hasExtra(KEY_PAINTING_ID)) intent.getIntExtra(KEY_PAINTING_ID, 0) else null
            startActivity(ImageSaveShareActivity.createIntent(this@AddPictureFrameActivity, file.path, stroke, paintingId))
        }
    }

    companion object {
        /**
         * These keys are shared between start() and the reads in onCreate() and save().
         */
        private const val KEY_URI = "bundleDataExt"
        private const val KEY_STROKE = "bundleDataExt1"
        private const val KEY_PAINTING_ID = "bundleDataExt2"

        /**
         * A null stroke or painting id is left out of the intent instead of being stored as 0.
         */
        fun start(activity: Activity, uri: Uri, paintingStroke: Int?, paintingId: Int?) {
            activity.startActivity(Intent(activity, AddPictureFrameActivity::class.java).apply {
                putExtra(KEY_URI, uri)
                paintingStroke?.let { putExtra(KEY_STROKE, it) }
                paintingId?.let { putExtra(KEY_PAINTING_ID, it) }
            })
        }
    }
}
