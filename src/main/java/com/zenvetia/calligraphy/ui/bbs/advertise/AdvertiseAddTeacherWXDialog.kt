/*
 * Shows a dialog with a teacher's WeChat id and QR code, taken from the
 * SignExperienceCourseDataObject placed in the fragment arguments by show. The close button
 * dismisses the dialog, and copy puts the id on the clipboard. Save first checks that a QR link
 * exists and then hands the storage-permission flow to PermissionHelper, with permission results
 * forwarded from onRequestPermissionsResult. reqPremission saves the image off the main thread and
 * opens WeChat when it is installed. When actionType is "1", showing the dialog and tapping save
 * also send tracking events keyed by the order number.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.ActivityLauncher
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.MiniProgramUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.core.databinding.DialogAdvertiseAddTeacherWxBinding
import common.R
import kotlinx.coroutines.launch
import permission.PermissionCallback2

class AdvertiseAddTeacherWXDialog : DialogFragment() {

    /**
     * Read from the arguments on first use; it is null when the arguments or the "sign" entry are
     * missing.
     */
    private val signLazy = lazy { this.arguments?.getParcelable<SignExperienceCourseDataObject>("sign") }

    private val sign by signLazy

    /**
     * Also read lazily from the arguments; show stores "" by default, so tracking happens only
     * when a caller passes "1".
     */
    private val actionTypeLazy = lazy { this.arguments?.getString("actionType") }

    val actionType by actionTypeLazy

    /**
     * Kept only in memory, not in the arguments bundle, so it is set only on the instance that
     * received it.
     */
    private var dismissCallback: ((DialogFragment) -> Unit)? = null//dialog关闭回调

    private lateinit var binding: DialogAdvertiseAddTeacherWxBinding

    companion object {
        /**
         * Puts sign and actionType into the arguments, attaches the optional dismiss callback,
         * shows the dialog under the tag "AdvertiseAddTeacherWXDialog", and returns the instance.
         */
        fun show(
            manager: FragmentManager, sign: SignExperienceCourseDataObject,
            actionType: String = "",
            dismissCallback: ((DialogFragment) -> Unit)? = null,
        ): AdvertiseAddTeacherWXDialog {
            val args = Bundle()
            args.putParcelable("sign", sign)
            args.putString("actionType", actionType)
            val f = AdvertiseAddTeacherWXDialog()
            dismissCallback?.let {
                f.setDismissCallback(dismissCallback)
            }
            f.arguments = args
            DialogUtils.show(f, manager, "AdvertiseAddTeacherWXDialog")
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the shared dialog theme; setStyle must run before the dialog is created, which
        // is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.commonDialogTheme)
        // The show event is sent from onCreate, so it is also sent when the fragment is created
        // again.
        if (actionType == "1") {
            val sign = sign
            EventTracker.trackEvent(
                "add_wechat_popup_screen",
                "BFcourse_detail_page",
                sign?.orderNo
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the grant results on to PermissionHelper, which carries the save flow forward.
        PermissionHelper.onResult(this, requestCode, grantResults)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogAdvertiseAddTeacherWxBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun setDismissCallback(cb: (DialogFragment) -> Unit) {
        dismissCallback = cb
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal, on every dismiss, with this fragment as the argument.
        dismissCallback?.invoke(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the id, or clears the text when sign or its id is null.
        binding.tvWxChatId.text = sign?.wxChatId
        //微信二维码
        if (!sign?.wxChatCode.isNullOrEmpty()) {
            // The QR image is loaded only when a link is present; a null sign makes the check
            // true, so nothing is loaded.
            Glide.with(this)
                .asBitmap()
                .load(sign!!.wxChatCode)
                .placeholder(R.drawable.icon_placeholder)
                .into(binding.qrCodeImage)
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        //关闭
        binding.closeButton.setOnClickListener { view->
            dismiss() }
        //复制
        binding.copyButton.setOnClickListener { view->
            val clipboardManager =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The id serves as both the clip label and the copied text, and becomes "" when
            // missing.
            val clipData =
                ClipData.newPlainText(sign?.wxChatId ?: "", sign?.wxChatId ?: "")
            clipboardManager.setPrimaryClip(clipData)
            ToastUtils2.showToast(
                requireContext(),
                R.string.AdvertiseAddTeacherWxDialog_string_copy_success
            )
        }
        //保存
        binding.saveButton.setOnClickListener {view->
            if (actionType == "1") {
                //添加老师微信弹窗保存
                EventTracker.trackEvent(
                    "click_save_btn",
                    "BFcourse_detail_page",
                    sign?.orderNo
                )
            }
            // The empty-link check comes before the permission request, so the user is not asked
            // for permission when there is nothing to save.
            if(sign!!.wxChatCode.isNullOrEmpty()){
                ToastUtils2.showErrorToast(
                    requireContext(),
                    AppScopes.application.getString(R.string.AdvertiseAddTeacherWxDialog_string_image_path_error)
                )
                return@setOnClickListener
            }
            saveQrCodeImage()
        }
    }

    fun saveQrCodeImage() {
        // Starts the permission flow; the save itself is done in reqPremission.
        PermissionHelper.request(this)
    }

    // 提示去开启权限
    fun showPermissionDeniedDialog() {
        // Explains why the permission is needed and offers to open the app's system settings, with
        // the app name filled into the message.
        CommonDialog.Builder(requireContext())
            .setTitle(R.string.AdvertiseAddTeacherWxDialog_string_please_grant_right)
            .setMessage(
                AppScopes.application.getString(
                    R.string.AdvertiseAddTeacherWxDialog_string_because_no_right,
                    AndroidUtils.getAppName(requireContext())
                )
            )
            .setGravity(Gravity.START)
            .setPositiveText(R.string.AdvertiseAddTeacherWxDialog_string_sure)
            .setPositiveClickListener { view ->
                val settingsIntent = ActivityLauncher.getSettingsIntent(requireContext())
                // Opens the settings screen with request code 1001.
                startActivityForResult(settingsIntent, 1001)
            }
            .setNegativeText(R.string.AdvertiseAddTeacherWxDialog_string_cancel)
            .build()
            .show()
    }

    fun reqPremission() {
        // Runs on the IO dispatcher within the fragment's lifecycleScope, so the work is cancelled
        // when the fragment is destroyed.
        lifecycleScope.launch(context = KotlinExt.ioDispatcher()) {
            // saveImage returns whether the image at the QR link was stored; the toast and the
            // WeChat launch depend on that result.
            if (ImageSaveUtils.saveImage(requireContext(), sign!!.wxChatCode)) {
                ToastUtils2.showToastMessage(
                    requireContext(),
                    AppScopes.application.getString(R.string.AdvertiseAddTeacherWxDialog_string_image_saved)
                )
                //如果有微信，直接启动微信
                if (MiniProgramUtils.isWeixinInstalled(requireContext())) {
                    MiniProgramUtils.openWeixin(requireContext())
                } else {
                    ToastUtils2.showToast(requireContext(),R.string.AdvertiseAddTeacherWxDialog_string_weixin_not_fount)
                }
            } else {
                ToastUtils2.showToastMessage(
                    requireContext(),
                    AppScopes.application.getString(R.string.AdvertiseAddTeacherWxDialog_string_image_save_failed)
                )
            }
        }
    }

    fun showPermissionRationale(request: PermissionCallback2) {
        // The positive button calls request.proceed(), which lets the pending permission request
        // continue.
        CommonDialog.Builder(requireContext())
            .setTitle(R.string.AdvertiseAddTeacherWxDialog_string_please_grant_right)
            .setMessageRes(R.string.AdvertiseAddTeacherWxDialog_string_we_need_right)
            .setGravity(Gravity.START)
            .setPositiveText(R.string.AdvertiseAddTeacherWxDialog_string_sure)
            .setPositiveClickListener { view -> request.proceed() }
            .setNegativeText(R.string.AdvertiseAddTeacherWxDialog_string_cancel)
            .build()
            .show()
    }
}
