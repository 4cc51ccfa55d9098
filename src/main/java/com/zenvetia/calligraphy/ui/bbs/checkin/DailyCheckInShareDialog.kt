/*
 * Shows a daily check-in poster filled from the Parcelable passed under "bundleDataExt", and lets
 * the user share it to friends or to the circle, or save it to the gallery. Every one of those
 * actions gets its image through withCachedBitmap, which renders posterLayout into a bitmap on
 * first use and keeps it in cachedBitmap. Saving passes through reqPermissionWithPermissionCheck
 * into reqPermission, which shows a loading dialog, writes on the IO dispatcher, closes the dialog
 * and shows a toast. Permission results are forwarded to the two-argument
 * onRequestPermissionsResult, and the rationale and denial dialogs below are shown around that
 * check.
 */
package com.zenvetia.calligraphy.ui.bbs.checkin

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.databinding.DialogDailyCheckinShareBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.zenvetia.appttstudy.R

class DailyCheckInShareDialog : CustomSizeGravityDialog() {
    private lateinit var binding: DialogDailyCheckinShareBinding
    /**
     * Set by the first successful capture and reused by every later action, so a poster image that
     * loads after the first tap is not in the shared or saved picture.
     */
    private var cachedBitmap: Bitmap? = null

    /**
     *  权限请求
     */
    private val requestCode: Int = 1001

    /**
     * Read once, on first access; requireArguments throws if the dialog was created without
     * arguments, and a missing key yields null.
     */
    private val dataLazy: DailyCheckInDataObject? by lazy {
        this.requireArguments().getParcelable("bundleDataExt")
    }

    /**
     * Each listener is attached to both a button and its label, so tapping either runs the same
     * action.
     */
    private val shareFriendsListener: View.OnClickListener = View.OnClickListener {
        withCachedBitmap { bitmap ->
            ShareUtils.shareToFriends(context, bitmap)

            //事件埋点
            EventTracker.track("daily_share_friends", "dailydetail_page")
        }
    }

    private val shareCircleListener: View.OnClickListener = View.OnClickListener {
        withCachedBitmap { bitmap ->
            ShareUtils.shareToCircle(context, bitmap)
            //事件埋点
            EventTracker.track("daily_share_circle", "dailydetail_page")
        }
    }

    private val saveClickListener: View.OnClickListener = View.OnClickListener {
        withCachedBitmap { bitmap ->
            saveBitmap(bitmap)

            //事件埋点
            EventTracker.track("daily_save", "dailydetail_page")
        }
    }

    private val loadingDialogLazy: DialogFragment by lazy {
        CommonLoadingDialog.newInstance(
            extraData = AppScopes.getApplication().getString(R.string.PhotoPreviewActivity_string_saveing)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogDailyCheckinShareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results on to the two-argument overload, which acts on
        // the result of the save permission request.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        populateViews()
    }

    private fun bindClickListeners() {
        binding.shareFriendsButton.setOnClickListener(shareFriendsListener)
        binding.shareFriendsLabel.setOnClickListener(shareFriendsListener)
        binding.shareCircleButton.setOnClickListener(shareCircleListener)
        binding.shareCircleLabel.setOnClickListener(shareCircleListener)
        binding.saveButton.setOnClickListener(saveClickListener)
        binding.saveLabel.setOnClickListener(saveClickListener)

        binding.closeButton.setOnClickListener {
            // Closing with state loss allowed avoids an exception if the host state has already
            // been saved.
            this@DailyCheckInShareDialog.dismissAllowingStateLoss()
        }
        // Tapping anywhere on the root closes the dialog; posterLayout consumes its own clicks so
        // taps on the poster do not reach here.
        binding.root.setOnClickListener {
            this@DailyCheckInShareDialog.dismissAllowingStateLoss()
        }

        //消费掉点击事件,避免点击海报时关闭弹窗
        binding.posterLayout.setOnClickListener {
        }

    }

    private fun populateViews() {
        // With no check-in data, no view is filled and the poster stays at its layout defaults.
        val data = getCheckInData() ?: return

        //照片
        Glide.with(binding.pictureImage)
            .asBitmap()
            .load(data.picUrl)
            .format(DecodeFormat.PREFER_RGB_565)//内存占用更小
            .into(binding.pictureImage)

        //二维码
        Glide.with(binding.qrCodeImage)
            .load(data.qrCodeUrl)
            .format(DecodeFormat.PREFER_RGB_565)//内存占用更小
            .into(binding.qrCodeImage)

        //句子
        binding.sentenceText.text = data.sentence

        //释义
        binding.explanationText.text = data.explanation

        //年
        binding.yearText.text = data.year

        //日期
        binding.dateText.text = data.date
    }

    private fun getCheckInData(): DailyCheckInDataObject? {
        return dataLazy
    }

    /**
     * Runs action with the cached poster bitmap, or captures one from posterLayout first; if
     * capture fails, action is not run at all.
     */
    private fun withCachedBitmap(action: (Bitmap) -> Unit){
        //使用缓存的
        cachedBitmap?.let { action.invoke(it) } ?: run() {
            //否则创建一个Bitmap
            try {
                binding.posterLayout.isDrawingCacheEnabled = true
                // The drawing cache must be enabled before buildDrawingCache, or drawingCache has
                // nothing to return.
                binding.posterLayout.buildDrawingCache() //启用DrawingCache并创建位图

                // The cached bitmap is kept only after this createBitmap call succeeds, and the
                // finally block turns the drawing cache off afterwards.
                Bitmap.createBitmap(binding.posterLayout.drawingCache)?.let {
                    cachedBitmap = it

                    //新创建的
                    action.invoke(it)
                }

            }catch (e: NullPointerException) {    //防止当Bitmap为空时报错
                e.printStackTrace()
            } finally {
                // In finally so the drawing cache is turned off on success and on failure alike; a
                // later tap retries the capture while cachedBitmap is still null.
                binding.posterLayout.isDrawingCacheEnabled = false
            }
        }
    }


    fun showPermissionRationale(request: permissions.dispatcher.PermissionRequest) {
        // Only the positive button calls request.proceed(); any other way of closing leaves the
        // request without proceeding.
        CommonDialog.Builder(requireContext())
            .setTitle(R.string.PhotoPreviewActivity_string_please_grant_right)
            .setMessage(R.string.PhotoPreviewActivity_string_we_need_right_to_save_pic)
            .setGravity(Gravity.START)
            .setPositiveButton(R.string.PhotoPreviewActivity_string_ok)
            .setPositiveClickListener { request.proceed() }
            .setNegativeButton(R.string.PhotoPreviewActivity_string_cancel)
            .build()
            .show()
    }

    /**
     * Shown after saving was refused; its positive button opens this app's settings page so the
     * permission can be granted there.
     */
    fun showPermissionDeniedDialog() {
        CommonDialog.Builder(requireContext())
            .setTitle(R.string.PhotoPreviewActivity_string_please_grant_right)
            .setMessage(
                AppScopes.getApplication().getString(
                    R.string.PhotoPreviewActivity_string_because_no_right_can_not_save,
                    AndroidUtils.getAppName(requireContext())
                        )
            ).setGravity(Gravity.START)
            .setPositiveButton(R.string.PhotoPreviewActivity_string_ok)
            .setPositiveClickListener { view -> openAppSettings(view) }
            .setNegativeButton(R.string.PhotoPreviewActivity_string_cancel)
            .build()
            .show()
    }

    /**
     * Runs on lifecycleScope, so the save work is cancelled if the dialog's lifecycle is destroyed
     * before it finishes.
     */
    fun reqPermission(bitmap: Bitmap) {
        lifecycleScope.launch {
            //1.显示加载弹窗
            val isLoading = getLoadingDialog().dialog?.isShowing
            // isShowing is null before the loading dialog has a Dialog, so comparing with true
            // treats both null and false as "not showing".
            if (isLoading != true) {
                DialogUtils.showFragment(getLoadingDialog(), this@DailyCheckInShareDialog.childFragmentManager)
            }

            //2.图片保存至相册,IO协程
            val success = withContext(Dispatchers.IO) {
                // saveBitmapToGallery returns a Boolean, which picks the success or error toast
                // below.
                ImageSaveUtils.saveBitmapToGallery(this@DailyCheckInShareDialog.requireContext(), bitmap)
            }

            //3.关闭加载弹窗
            if (getLoadingDialog().isAdded) {
                // Checking isAdded first means a loading dialog that was never added is not
                // dismissed.
                getLoadingDialog().dismissAllowingStateLoss()
            }

            //4.判断保存结果
            if (success) {
                ToastUtils2.showSuccess(
                    requireContext(),
                    AppScopes.getApplication().getString(R.string.PhotoPreviewActivity_string_save_success)
                )
            } else {
                ToastUtils2.showError(
                    requireContext(),
                    AppScopes.getApplication().getString(R.string.PhotoPreviewActivity_string_save_fail)
                )
            }
        }
    }

    private fun getLoadingDialog(): DialogFragment {
        return loadingDialogLazy
    }

    fun saveBitmap(bitmap: Bitmap) {
        // reqPermission is called only through this permission check, never directly from the save
        // listener.
        reqPermissionWithPermissionCheck(bitmap)
    }

    private fun openAppSettings(view: View?) {
        val intent = Intent()
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri: Uri = Uri.fromParts("package", requireContext().getPackageName(), null)
        intent.setData(uri)
        // Opens the system application details screen for this package, using requestCode 1001.
        startActivityForResult(intent, this.requestCode)
    }

    companion object
}
