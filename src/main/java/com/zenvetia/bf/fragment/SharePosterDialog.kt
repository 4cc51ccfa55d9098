/*
 * Shows a full-screen poster with the user's avatar, nickname, poster image and QR code, and lets
 * the user share a snapshot of it to a timeline or chat or save it to the gallery. Poster data
 * comes from the activity-scoped view model. If it is already loaded it is bound at once;
 * otherwise it is requested with the ShareSwitchInfoEntity passed through newInstance and bound
 * when the observed value arrives. Every action first goes through captureBitmap, which renders
 * layoutPoster once and reuses that bitmap afterwards. Saving is routed through
 * SharePosterDialogPermissionsDispatcher, with public methods for the rationale, denied and save
 * steps, and the save itself runs on the IO dispatcher before the dialog closes.
 */
package com.zenvetia.bf.fragment

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.zenvetia.bf.databinding.DialogSharePosterBinding
import com.zenvetia.bf.entity.PosterInfoEntity
import com.zenvetia.bf.entity.ShareSwitchInfoEntity
import com.zenvetia.bf.pro.OnlineLivePlayerActivity
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.base.application
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import app.util.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionCallback2
import com.zenvetia.appttstudy.R
import user.UserManager

/**
 * Create it through newInstance so that the share info and replay flag are kept in the arguments
 * bundle and survive recreation.
 */
class SharePosterDialog : CustomSizeGravityDialog(-1, -1, Gravity.CENTER) {

    private lateinit var binding: DialogSharePosterBinding
    private val viewModel: BFFragmentVideoViewModel by activityViewModels()
    /**
     * Request code for the app settings screen opened by showPermissionDeniedDialog; inside
     * onRequestPermissionsResult the parameter of the same name shadows this field.
     */
    private val requestCode = 1001
    /**
     * Created on first use and then reused, so repeated saves show the same loading dialog
     * instance with the saving message.
     */
    private val loadingDialog by lazy {
        CommonLoadingDialog.newInstance(
            extraData = application.getString(R.string.PhotoPreviewActivity_string_saveing)
        )
    }

    private var dismissCallback: (() -> Unit)? = null

    companion object {
        private const val BUNDLE_DATA = "bundleData"
        private const val BUNDLE_DATA_EXT = "bundleDataExt"

        fun newInstance(
            shareSwitchInfoEntity: ShareSwitchInfoEntity?,
            isReplay: Boolean
        ): SharePosterDialog {
            val dialog = SharePosterDialog()
            val args = Bundle()
            args.putParcelable(BUNDLE_DATA, shareSwitchInfoEntity)
            args.putBoolean(BUNDLE_DATA_EXT, isReplay)
            dialog.arguments = args
            return dialog
        }
    }

    // 分享信息参数
    private val shareSwitchInfo: ShareSwitchInfoEntity? by lazy {
        // Read once from the arguments; null when there are no arguments or the entity was null,
        // and in that case no poster request is made.
        arguments?.getParcelable(BUNDLE_DATA)
    }

    // 是否是直播回放，true表示回放，false表示直播
    private val isReplay: Boolean? by lazy {
        // getBoolean yields false for a missing key, so this is null only when arguments is null;
        // every check uses == true, so null counts as live.
        arguments?.getBoolean(BUNDLE_DATA_EXT)
    }

    /**
     * First snapshot of the poster layout; once set, every later share or save reuses it instead
     * of redrawing.
     */
    private var cachedBitmap: Bitmap? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogSharePosterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUserHeader()
        initListeners()
        // Binds at once if the shared view model already holds poster info, for example from an
        // earlier opening in the same activity; otherwise it requests the info and relies on the
        // observer set in initListeners to bind the result.
        viewModel.getPosterInfo().value?.let {
            bindPosterInfo(it)
        } ?: run {
            val info = shareSwitchInfo
            if (info != null) {
                viewModel.requestPosterInfo(info)
            }
        }
        // Example: with isReplay true this logs element app25 on replay_page; with false or null
        // it logs app18 on liveplay_page.
        var pageStr = "liveplay_page"
        if (isReplay == true) {
            pageStr = "replay_page"
        }
        val elementStr = if (isReplay == true) {
            "app25"
        } else {
            "app18"
        }
        EventTracker.trackEvent(elementStr, pageStr)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher so it can continue the save flow for this dialog.
        SharePosterDialogPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    private fun initListeners() {
        binding.ivClose.setOnClickListener { onCloseClick(it) }

        // Tied to the view lifecycle, so updates stop when the view is destroyed; null values are
        // ignored.
        viewModel.getPosterInfo().observe(viewLifecycleOwner) { info ->
            info?.let { bindPosterInfo(it) }
        }

        binding.run {
            ivShareTimeline.setOnClickListener(::onFirstShareClick)
            tvShareTimeline.setOnClickListener(::onFirstShareClick)
        }


        binding.run {
            ivShareChat.setOnClickListener(::onSecondShareClick)
            tvShareChat.setOnClickListener(::onSecondShareClick)
        }


        // 保存图片到相册
        binding.run {
            ivSave.setOnClickListener(::onCaptureClick)
            tvSave.setOnClickListener(::onCaptureClick)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    private fun onFirstShareClick(it: View) {
        // The share, the dismissal and the tracking run only if a snapshot could be taken.
        captureBitmap { bitmap ->
            ShareUtils.shareImageToTimeline(context, bitmap)
            dismissAllowingStateLoss()
            // Tracking is skipped when the host is OnlineLivePlayerActivity, but the share itself
            // still happens.
            if (requireActivity() !is OnlineLivePlayerActivity) {
                var pageStr = "liveplay_page"
                if (isReplay == true) {
                    pageStr = "replay_page"
                }
                val elementStr = if (isReplay == true) {
                    "app26"
                } else {
                    "app19"
                }
                EventTracker.trackEvent(elementStr, pageStr)
            }
        }
    }

    private fun onSecondShareClick(it: View) {
        captureBitmap { b ->
            ShareUtils.shareImageToChat(context, b)
            dismissAllowingStateLoss()
            if (requireActivity() !is OnlineLivePlayerActivity) {
                var pageStr = "liveplay_page"
                if (isReplay == true) {
                    pageStr = "replay_page"
                }
                val elementStr = if (isReplay == true) {
                    "app27"
                } else {
                    "app20"
                }
                EventTracker.trackEvent(elementStr, pageStr)
            }
        }
    }

    private fun onCaptureClick(it: View) {
        // Unlike the share actions, this does not dismiss; saveBitmapToAlbum closes the dialog
        // after saving. The event is logged as soon as the save is requested, whatever the
        // permission outcome.
        captureBitmap { bitmap ->
            shareBitmap(bitmap)
            var pageStr = "liveplay_page"
            if (isReplay == true) {
                pageStr = "replay_page"
            }
            val elementStr = if (isReplay == true) {
                "app28"
            } else {
                "app21"
            }
            EventTracker.trackEvent(elementStr, pageStr)
        }
    }

    private fun onCloseClick(it: View) {
        // Example: a live session logs app22 and a replay logs app29, each with its own page
        // string.
        dismissAllowingStateLoss()
        var pageStr = "liveplay_page"
        if (isReplay == true) {
            pageStr = "replay_page"
        }
        val elementStr = if (isReplay == true) {
            "app29"
        } else {
            "app22"
        }
        EventTracker.trackEvent(elementStr, pageStr)
    }

    private fun captureBitmap(post: (Bitmap) -> Unit) {
        // Returns early with the cached bitmap so the poster is drawn to a bitmap at most once per
        // dialog instance.
        cachedBitmap?.let {
            post(it)
            return
        }
        try {
            binding.layoutPoster.isDrawingCacheEnabled = true
            binding.layoutPoster.buildDrawingCache()
            // A null drawing cache makes createBitmap throw NullPointerException, which is caught
            // below so no action runs; a NullPointerException thrown inside post is swallowed in
            // the same way.
            Bitmap.createBitmap(binding.layoutPoster.drawingCache)?.let {
                cachedBitmap = it
                post(it)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } finally {
            // Runs even after an exception, so the layout never keeps drawing caching switched on.
            binding.layoutPoster.isDrawingCacheEnabled = false
        }
    }

    private fun bindUserHeader() {
        // Avatar and nickname come from the signed-in user, not from the poster info.
        val pth = UserManager.getInstance().getAvatarUrl()

        binding.ivAvatar.setImageURI(pth)

        binding.tvNickname.text = UserUtils.getNickName(requireContext())
    }

    private fun bindPosterInfo(info: PosterInfoEntity) {
        // Glide decodes with RGB_565, which uses two bytes per pixel instead of four and drops
        // alpha, and loads the image asynchronously into ivPoster.
        Glide.with(binding.ivPoster).asBitmap().load(info.posterUrl)
            .format(DecodeFormat.PREFER_RGB_565).into(binding.ivPoster)

        binding.ivQrCode.setImageURI(info.qrCode)
    }

    fun shareBitmap(b: Bitmap) {
        // Routes the save through the permission dispatcher instead of calling saveBitmapToAlbum
        // directly.
        SharePosterDialogPermissionsDispatcher.onClickSave(this, b)
    }

    fun saveBitmapToAlbum(b: Bitmap) {
        // lifecycleScope cancels this coroutine if the dialog is destroyed before the save
        // finishes.
        this.lifecycleScope.launch {
            // Loading
            if (loadingDialog.dialog?.isShowing != true) {
                DialogUtils.show(loadingDialog, childFragmentManager)
            }
            // IO
            val success = withContext(Dispatchers.IO) {
                // Runs off the main thread; the boolean it returns decides which toast follows.
                ImageSaveUtils.saveBitmapToGallery(requireContext(), b)
            }
            // hide Loading
            if (loadingDialog.isAdded) {
                loadingDialog.dismissAllowingStateLoss()
            }
            // Toast 操作提示
            if (success) {
                ToastUtils2.showSuccessToast(requireContext(), application.getString(R.string.PhotoPreviewActivity_string_save_success))
            } else {
                ToastUtils2.showFailToast(requireContext(), application.getString(R.string.PhotoPreviewActivity_string_save_fail))
            }
            // Closed only once the save is done, so neither the permission answer nor the save is lost.
            dismissAllowingStateLoss()
        }
    }

    fun showPermissionRationale(request: PermissionCallback2) {
        // The positive button lets the pending permission request proceed; cancel only closes this
        // dialog.
        CommonDialog.Builder(requireContext())
            .setTitle(R.string.PhotoPreviewActivity_string_please_grant_right)
            .setMessage(R.string.PhotoPreviewActivity_string_we_need_right_to_save_pic)
            .setMessageGravity(Gravity.START)
            .setPositiveText(R.string.PhotoPreviewActivity_string_ok)
            .setPositiveClickListener { request.proceed() }
            .setNegativeText(R.string.PhotoPreviewActivity_string_cancel)
            .create()
            .show()
    }

    fun showPermissionDeniedDialog() {
        CommonDialog.Builder(requireContext())
            .setTitle(R.string.PhotoPreviewActivity_string_please_grant_right)
            .setMessageText(
                application.getString(
                    R.string.PhotoPreviewActivity_string_because_no_right_can_not_save,
                    AndroidUtils.getAppName(requireContext())
                )
            )
            .setMessageGravity(Gravity.START)
            .setPositiveText(R.string.PhotoPreviewActivity_string_ok)
            .setPositiveClickListener {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", requireContext().packageName, null)
                // Opens this app's details page in system settings with request code 1001 so the
                // user can grant the permission by hand.
                startActivityForResult(intent, requestCode)
            }
            .setNegativeText(R.string.PhotoPreviewActivity_string_cancel)
            .create()
            .show()
    }
}
