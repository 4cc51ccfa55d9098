/*
 * Loads the image Uri from the launching intent into a CropImageView and lets the user change the
 * crop shape, aspect ratio, rotation and flips. Those changes arrive as onFeatureSelected calls
 * from the two tab fragments. Next writes the crop as a PNG under the app's external pictures
 * directory and stores its Uri in outputUri. When the save completes without error,
 * onCropImageComplete starts AddPictureFrameActivity with that Uri, along with the optional stroke
 * and painting id copied from the intent. The crop-complete listener is attached only between
 * onStart and onStop.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.cropper.CropImageView
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.module.bbs.databinding.ActImageCropBinding
import java.io.File
import com.zenvetia.appttstudy.R

/**
 * 画框上传界面，步骤1，裁剪
 */
class ImageCropActivity : BaseActivity(), AudioPlayerManager, CropImageView.OnSetImageUriCompleteListener,
    CropImageView.OnCropImageCompleteListener {

    lateinit var binding: ActImageCropBinding
    /**
     * Holds the target of the latest save request; it stays null until Next is tapped, and
     * onCropImageComplete returns early while it is null.
     */
    private var outputUri: Uri? = null
    private val maxSize = 3000f // longest edge of the saved crop, in pixels

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActImageCropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        loadImageFromIntent()
    }

    override fun onStart() {
        super.onStart()
        // Attached here and detached in onStop, so crop results are only handled while the
        // activity is started.
        binding.cropImageView.setOnCropImageCompleteListener(this)
    }

    override fun onStop() {
        super.onStop()
        binding.cropImageView.setOnCropImageCompleteListener(null)
    }

    private fun setupViews() {
        binding.toolbar.backButton.setOnClickListener(this::onBackClick)
        binding.toolbar.titleText.text = AppScopes.getAppContext().getString(R.string.ImageCropActivity_string_add_frame)
        binding.cropImageView.setMaxZoom(1)
        binding.cropImageView.setMultiTouchEnabled(false)
        val tabAdapter = ImageCropTabAdapter(this)
        binding.viewPager.adapter = tabAdapter
        // attach() is what links the tabs to the pager; each tab's title comes from the adapter's
        // tabs list by position.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            bindTabTitle(tabAdapter, tab, position)
        }.attach()
        binding.nextButton.setOnClickListener(this::onNextClick)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun bindTabTitle(adapter: ImageCropTabAdapter, tab: TabLayout.Tab, position: Int) {
        tab.text = adapter.getTabTitle(position)
    }

    private fun onNextClick(v: View) {
        // The file name is the current time in milliseconds, so each Next tap targets a new file.
        val name = "${System.currentTimeMillis()}.png"
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        val uri = Uri.fromFile(file)
        outputUri = uri
        val maxCrop = maxSize
        val rect = binding.cropImageView.getCropRect()
        // Starts from the crop rectangle's own size; a rectangle with both edges within maxCrop is
        // saved unscaled.
        var width = rect.width().toFloat()
        var height = rect.height().toFloat()
        // Scale the output down so that its longer edge is at most maxCrop
        if (rect.width() > rect.height()) {
            if (rect.width() > maxCrop) {
                // Height is scaled while width still holds the old value, so these two lines must
                // stay in this order; e.g. 4000x2000 gives height 2000*3000/4000 = 1500, then
                // width 3000.
                height = height * maxCrop / width
                width = maxCrop
            }
        } else {
            if (rect.height() > maxCrop) {
                // Square or taller crops take this branch; e.g. 2000x5000 gives width
                // 2000*3000/5000 = 1200 and height 3000, which keeps the aspect ratio.
                width = width * maxCrop / height
                height = maxCrop
            }
        }
        // Asynchronous; the result comes back through onCropImageComplete, which reads outputUri
        // set above.
        binding.cropImageView.saveCroppedImageAsync(
            uri, Bitmap.CompressFormat.PNG, 90,
            width.toInt(), height.toInt()
        )
        EventTracker.trackEvent("click_next_button", "tailor_pic_page")
    }

    override fun onCropImageComplete(view: CropImageView?, result: CropImageView.CropResult?) {
        val uri = outputUri ?: return
        // A failed save has no file at the output Uri, so nothing is forwarded.
        if (result == null || result.error != null) return

        // hasExtra separates an absent value from a real 0, so an omitted stroke or id reaches
        // AddPictureFrameActivity as null; this matches createIntent, which puts only non-null
        // values.
        val paintingStroke = if (intent.hasExtra(KEY_STROKE)) {
            intent.getIntExtra(KEY_STROKE, 0)
        } else {
            null
        }
        val paintingId = if (intent.hasExtra(KEY_PAINTING_ID)) {
            intent.getIntExtra(KEY_PAINTING_ID, 0)
        } else {
            null
        }
        AddPictureFrameActivity.start(this, uri, paintingStroke, paintingId)
    }

    private fun loadImageFromIntent() {
        val uri = intent.getParcelableExtra<Uri>(KEY_URI)
        // With a null or Uri.EMPTY extra, nothing is loaded into the crop view.
        if (uri != null && uri != Uri.EMPTY) {
            binding.cropImageView.setImageUriAsync(uri)
        }
    }

    /**
     * Dispatches only on itemFeature; both tabs share this one entry point.
     */
    override fun onFeatureSelected(imageFeature: ImageCropTab, itemFeature: CropFeature) {
        when (itemFeature) {
            // Rotation is relative to the current angle, so each tap adds or subtracts 90 degrees;
            // a flip toggles the current state.
            CropFeature.ROTATE_LEFT90 -> binding.cropImageView.setRotatedDegrees(binding.cropImageView.rotatedDegrees - 90)
            CropFeature.ROTATE_RIGHT90 -> binding.cropImageView.setRotatedDegrees(binding.cropImageView.rotatedDegrees + 90)
            CropFeature.ROTATE_HORIZONTAL -> binding.cropImageView.flipImageHorizontally()
            CropFeature.ROTATE_VERTICAL -> binding.cropImageView.flipImageVertically()
            // A 1:1 rectangle. ImageCropFragment applies this on start to match its initially
            // highlighted item.
            CropFeature.SQUARE -> {
                binding.cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE)
                binding.cropImageView.setAspectRatio(1, 1)
            }

            // Resets the shape to a free-ratio rectangle and undoes any flip by flipping again.
            // Rotation is left as it is.
            CropFeature.ORIGIN -> {
                binding.cropImageView.resetCropRect()
                binding.cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE)
                binding.cropImageView.clearAspectRatio()
                if (binding.cropImageView.isFlippedHorizontally()) {
                    binding.cropImageView.flipImageHorizontally()
                }
                if (binding.cropImageView.isFlippedVertically()) {
                    binding.cropImageView.flipImageVertically()
                }
                // Select the whole image with auto zoom off, then turn auto zoom back on
                binding.cropImageView.setAutoZoomEnabled(false)
                val max = Int.MAX_VALUE
                val rect = Rect(0, 0, max, max)
                binding.cropImageView.setCropRect(rect)
                binding.cropImageView.setAutoZoomEnabled(true)
            }

            // An oval locked to 1:1, which gives a circular crop.
            CropFeature.CIRCLE -> {
                binding.cropImageView.setCropShape(CropImageView.CropShape.OVAL)
                binding.cropImageView.setAspectRatio(1, 1)
            }

            CropFeature.RECTANGLE -> {
                binding.cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE)
                binding.cropImageView.clearAspectRatio()
            }

            // An oval with no fixed ratio, unlike CIRCLE.
            CropFeature.OVAL -> {
                binding.cropImageView.setCropShape(CropImageView.CropShape.OVAL)
                binding.cropImageView.clearAspectRatio()
            }

            else -> {}
        }
    }

    override fun onSetImageUriComplete(view: CropImageView?, uri: Uri?, error: Exception?) {
    }

    companion object {
        /**
         * These keys are shared by createIntent and the reads in this class, so a change must be
         * made in both places.
         */
        const val KEY_URI = "bundleDataExt"
        const val KEY_STROKE = "bundleDataExt1"
        const val KEY_PAINTING_ID = "bundleDataExt2"

        /**
         * Null stroke or id is left out of the intent entirely rather than stored as a default, so
         * hasExtra reports it as absent.
         */
        fun createIntent(context: Context, path: Uri, paintingStroke: Int? = null, paintingId: Int? = null) =
            Intent().apply {
                setClass(context, ImageCropActivity::class.java)
                putExtra(KEY_URI, path)
                paintingStroke?.let { stroke ->
                    putExtra(KEY_STROKE, stroke)
                }
                paintingId?.let { id ->
                    putExtra(KEY_PAINTING_ID, id)
                }
            }
    }
}
