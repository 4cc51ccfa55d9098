package com.zenvetia.calligraphy.ui.bbs.makepic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewSharePosterViewModel
import com.zenvetia.calligraphy.utils.ShareUtils
import user.UserManager
import java.io.File

/**
 * A poster of a framed picture (the picture, who made it, the app's QR code). Share sends it as an
 * image to a WeChat chat (channel 0) or to moments (1); with a callback the poster is written to a
 * file and handed over instead.
 */
class MakePicSharePosterDialog : DialogFragment() {
    private val viewModel: PhotoPreviewSharePosterViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private var callback: ((String, MakePicSharePosterDialog) -> Unit)? = null
    private lateinit var poster: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val picture = ImageView(context).apply { adjustViewBounds = true }
        val qr = ImageView(context)
        poster = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            addView(picture, LinearLayout.LayoutParams(-1, -2))
            addView(TextView(context).apply { text = "${UserManager.current().nickname} 的画框作品"; setPadding(0, pad, 0, 0) })
            addView(qr, LinearLayout.LayoutParams(pad * 5, pad * 5).apply { gravity = Gravity.END })
        }
        Glide.with(picture).load(arguments?.getString("path")).into(picture)
        viewModel.qrCodeUrl.observe(viewLifecycleOwner) { Glide.with(qr).load(it).into(qr) }
        viewModel.loadQrCodeUrl("APP-HUAKUANG")
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(poster)
            addView(TextView(context).apply {
                text = when {
                    callback != null -> "保存海报"
                    arguments?.getInt("channel") == 1 -> "分享到朋友圈"
                    else -> "分享给微信好友"
                }
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener { share() }
            }, LinearLayout.LayoutParams(-1, pad * 3))
        }
    }

    private fun share() {
        if (poster.width == 0 || poster.height == 0) return
        val bitmap = Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888)
        poster.draw(Canvas(bitmap))
        val cb = callback
        if (cb != null) {
            val file = File(requireContext().cacheDir, "poster_${System.currentTimeMillis()}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            cb(file.path, this)
        } else if (arguments?.getInt("channel") == 1) {
            ShareUtils.shareImageToTimeline(requireContext(), bitmap)
        } else {
            ShareUtils.shareImageToChat(requireContext(), bitmap)
        }
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(path: String, channel: Int) = MakePicSharePosterDialog().apply {
            arguments = Bundle().apply {
                putString("path", path)
                putInt("channel", channel)
            }
        }

        fun newInstanceWithCallback(path: String, channel: Int, callback: (String, MakePicSharePosterDialog) -> Unit) =
            newInstance(path, channel).also { it.callback = callback }
    }
}
