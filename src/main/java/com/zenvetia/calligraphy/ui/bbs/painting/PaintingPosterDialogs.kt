/*
 * Lets the viewer share a painting as a poster. A bottom sheet picks the channel, puts the choice
 * behind the image or storage permission for the running Android version, then opens the poster
 * dialog with the same arguments plus the chosen channel. The poster dialog lays out the picture,
 * name, painter and a QR code fetched through a shared view model. On tap it renders that layout
 * into a bitmap and sends it to a WeChat chat or moments through ShareUtils, or saves it to the
 * gallery. Both dialogs carry their data in fragment arguments built by one helper and forward
 * permission results to package-level handlers.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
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
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewSharePosterViewModel
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionRequest

/**
 * Channel numbers; the choice sheet's row positions 0 to 2 are passed straight through as these
 * values.
 */
private const val CHANNEL_CHAT = 0
private const val CHANNEL_MOMENTS = 1
private const val CHANNEL_SAVE = 2

/**
 * Arguments for both dialogs. A missing opusId is stored as 0, and the channel defaults to a chat
 * share.
 */
private fun paintingArgs(painting: PaintingDetailDataObject, url: String, channel: Int = CHANNEL_CHAT) = Bundle().apply {
    putString("name", painting.opusName)
    putString("author", listOfNotNull(painting.opusAuthor, painting.opusTime).joinToString(" · "))
    putInt("opusId", painting.opusId ?: 0)
    putString("url", url)
    putInt("channel", channel)
}

/**
 * Where the poster of the painting's picture goes: a WeChat chat, moments, or the album. The
 * picture is read only once the viewer allowed reading images (Android 13 on) or the storage
 * (before).
 */
class PaintingSharePosterChoiceDialog : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val height = (48 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // The row index doubles as the channel: 0 chat, 1 moments, 2 save, and 3 cancels.
            // Reordering these labels therefore changes where each row sends the poster.
            listOf("分享给微信好友", "分享到朋友圈", "保存海报到相册", "取消").forEachIndexed { choice, label ->
                addView(TextView(context).apply {
                    text = label
                    gravity = Gravity.CENTER
                    textSize = 15f
                    setTextColor(Color.parseColor("#333333"))
                    setOnClickListener { if (choice == 3) dismissAllowingStateLoss() else choose(choice) }
                }, LinearLayout.LayoutParams(-1, height))
            }
        }
    }

    private fun choose(choice: Int) {
        // API 33 and up take the image permission path; older versions take the storage one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) showPosterChoiceWithImagePermission(this, choice)
        else showPosterChoiceWithStoragePermission(this, choice)
    }

    /**
     * Both permission paths end in the same poster, so the two callbacks differ only in which path
     * reached them.
     */
    fun onImagePosterChosen(choice: Int) = showPoster(choice)

    fun onStoragePosterChosen(choice: Int) = showPoster(choice)

    private fun showPoster(choice: Int) {
        val args = requireArguments()
        // Uses a copy of this sheet's arguments with the channel replaced. The poster is shown on
        // the parent manager so it survives this sheet being dismissed right after.
        PaintingSharePosterDialog().apply { arguments = Bundle(args).apply { putInt("channel", choice) } }
            .show(parentFragmentManager, "PaintingSharePosterDialog")
        dismissAllowingStateLoss()
    }

    fun showImagePermissionDenied() = ToastUtils2.showToast(requireContext(), "无法读取图片，请在设置中允许访问照片")

    fun showStoragePermissionDenied() = ToastUtils2.showToast(requireContext(), "无法获取存储权限，请在设置中开启后重试")

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Fully qualified so the call reaches the package-level handler; unqualified, the name
        // would resolve to this override and recurse.
        com.zenvetia.calligraphy.ui.bbs.painting.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    companion object {
        fun newInstance(painting: PaintingDetailDataObject, url: String) =
            PaintingSharePosterChoiceDialog().apply { arguments = paintingArgs(painting, url) }
    }
}

/**
 * A poster of the painting: its picture, name and painter, and the app's QR code. Depending on the
 * channel it goes to a WeChat chat, to moments, or (with storage permission before Android 13) to the album.
 */
class PaintingSharePosterDialog : DialogFragment() {
    private val viewModel: PhotoPreviewSharePosterViewModel by viewModels { ViewModelFactories.createFactory(this) }
    /**
     * Holds only the poster part, without the action button, so only that part ends up in the
     * shared bitmap.
     */
    private lateinit var poster: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val picture = ImageView(context).apply { adjustViewBounds = true }
        val qr = ImageView(context)
        poster = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            addView(picture, LinearLayout.LayoutParams(-1, -2))
            addView(TextView(context).apply { text = args.getString("name"); textSize = 17f; setPadding(0, pad, 0, 0) })
            addView(TextView(context).apply { text = args.getString("author"); setTextColor(Color.parseColor("#666666")) })
            // The QR code is five times the 16dp padding, for example 160px square at density 2.0.
            addView(qr, LinearLayout.LayoutParams(pad * 5, pad * 5).apply { gravity = Gravity.END })
        }
        Glide.with(picture).load(args.getString("url")).into(picture)
        // The QR image loads once the view model posts its URL, which can be after the picture has
        // loaded.
        viewModel.qrCodeUrl.observe(viewLifecycleOwner) { Glide.with(qr).load(it).into(qr) }
        viewModel.loadQrCodeUrl("APP-MINGHUA")
        val channel = args.getInt("channel")
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(poster)
            addView(TextView(context).apply {
                // The channel only sets the button label here; the action itself is chosen again
                // in onAction.
                text = when (channel) {
                    CHANNEL_MOMENTS -> "分享到朋友圈"
                    CHANNEL_SAVE -> "保存海报"
                    else -> "分享给微信好友"
                }
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener { onAction(channel) }
            }, LinearLayout.LayoutParams(-1, pad * 3))
        }
    }

    private fun posterBitmap(): Bitmap? {
        // Before layout the poster has no size, and a zero-sized bitmap cannot be created; the
        // null return then makes a tap do nothing.
        if (poster.width == 0 || poster.height == 0) return null
        // Draws the view tree as it is at this moment, so the bitmap holds whatever images have
        // loaded so far.
        return Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888).also { poster.draw(Canvas(it)) }
    }

    private fun onAction(channel: Int) {
        // Logged on every tap, for any channel, with the painting id as text.
        EventTracker.track("click_copy_pic_share", "pic_detail_page", requireArguments().getInt("opusId").toString())
        when (channel) {
            // Saving on API 33 and up needs no storage permission here; older versions ask for
            // storage first.
            CHANNEL_SAVE -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) savePoster() else requestStoragePermission(this)
            // The dialog closes only when a bitmap was made.
            CHANNEL_MOMENTS -> posterBitmap()?.let { ShareUtils.shareImageToTimeline(requireContext(), it); dismissAllowingStateLoss() }
            else -> posterBitmap()?.let { ShareUtils.shareImageToChat(requireContext(), it); dismissAllowingStateLoss() }
        }
    }

    /** Saves the poster to the album (storage permission given before Android 13). */
    fun savePoster() {
        val bitmap = posterBitmap() ?: return
        // The application context is used for saving and for the toast, so neither depends on the
        // dialog's own context.
        val context = requireContext().applicationContext
        // Runs in the fragment's lifecycle scope, so it is cancelled if the dialog is destroyed
        // first. On failure the dialog stays open so the viewer can retry.
        lifecycleScope.launch {
            val saved = ImageSaveUtils.saveBitmapToGallery(context, bitmap)
            ToastUtils2.showToast(context, if (saved) "已保存到相册" else "保存失败，请重试")
            if (saved) dismissAllowingStateLoss()
        }
    }

    /**
     * Shown before asking again; only the positive button calls proceed.
     */
    fun showRationale(request: PermissionRequest) {
        CommonDialog.Builder(requireContext())
            .setMessage("我们需要获取存储空间，为您保存海报")
            .setNegativeText("取消")
            .setPositiveText("确定")
            .setPositiveClickListener { request.proceed() }
            .build().show()
    }

    fun showPermissionDenied() = ToastUtils2.showToast(requireContext(), "无法获取存储权限，请在设置中开启后重试")

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Same forwarding as in the choice sheet, for the storage request made in onAction.
        com.zenvetia.calligraphy.ui.bbs.painting.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    companion object {
        fun newInstance(painting: PaintingDetailDataObject, url: String) =
            PaintingSharePosterDialog().apply { arguments = paintingArgs(painting, url) }
    }
}
