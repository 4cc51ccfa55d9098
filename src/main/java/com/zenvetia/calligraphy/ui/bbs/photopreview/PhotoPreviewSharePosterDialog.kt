/*
 * A dialog with a poster view showing the picture from the "url" argument, a line with the current
 * user's nickname and a QR code. The QR code URL arrives from the view model after
 * loadQrCodeUrl("APP-DATU"). Share draws only the poster view into a bitmap, not the button under
 * it, and hands it to ShareUtils.
 */
package com.zenvetia.calligraphy.ui.bbs.photopreview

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
import com.zenvetia.calligraphy.utils.ShareUtils
import user.UserManager

/**
 * A poster of one picture: the picture, who shares it and the QR code of the app's page; Share
 * sends the poster as an image to a WeChat chat (channel 0) or to moments (channel 1).
 */
class PhotoPreviewSharePosterDialog : DialogFragment() {
    private val viewModel: PhotoPreviewSharePosterViewModel by viewModels { ViewModelFactories.createFactory(this) }
    /**
     * Assigned in onCreateView. share() can only run from the button built there.
     */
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
            addView(TextView(context).apply { text = "${UserManager.current().nickname} 分享了一幅作品"; setPadding(0, pad, 0, 0) })
            // The QR code is fixed at 80dp square and aligned to the end edge.
            addView(qr, LinearLayout.LayoutParams(pad * 5, pad * 5).apply { gravity = Gravity.END })
        }
        // Both images load asynchronously. The captured poster shows whatever has loaded at the
        // moment of the tap.
        Glide.with(picture).load(arguments?.getString("url")).into(picture)
        viewModel.qrCodeUrl.observe(viewLifecycleOwner) { Glide.with(qr).load(it).into(qr) }
        viewModel.loadQrCodeUrl("APP-DATU")
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(poster)
            addView(TextView(context).apply {
                // A missing "channel" reads as 0, and every value other than 1 goes to a chat.
                text = if (arguments?.getInt("channel") == 1) "分享到朋友圈" else "分享给微信好友"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener { share() }
            }, LinearLayout.LayoutParams(-1, pad * 3))
        }
    }

    private fun share() {
        // Before the poster is laid out its size is zero and createBitmap would fail, so the tap
        // does nothing and the dialog stays open.
        if (poster.width == 0 || poster.height == 0) return
        val bitmap = Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888)
        // Renders the poster's current look at its on-screen pixel size.
        poster.draw(Canvas(bitmap))
        if (arguments?.getInt("channel") == 1) ShareUtils.shareImageToTimeline(requireContext(), bitmap)
        else ShareUtils.shareImageToChat(requireContext(), bitmap)
        dismissAllowingStateLoss()
    }

    companion object {
        /**
         * The URL and channel are kept in the arguments Bundle, so a recreated dialog still has
         * them.
         */
        fun newInstance(url: String, channel: Int) = PhotoPreviewSharePosterDialog().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putInt("channel", channel)
            }
        }
    }
}
