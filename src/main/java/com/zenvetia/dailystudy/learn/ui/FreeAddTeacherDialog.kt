/*
 * Shows a non-cancelable dialog with a QR image and a WeChat ID, both read from the fragment
 * arguments, plus confirm and cancel buttons. Confirm loads the QR bitmap through ImageLoader into
 * QrImageCallback. The callback passes a copy of the loaded bitmap, or a bundled drawable if
 * loading fails, to setQrBitmap, which goes through saveBitmapWithPermission. saveQrCode writes
 * the bitmap as a JPEG into the app's pictures folder, then copies it to the gallery. Permission
 * results are forwarded to onStoragePermissionResult, and two builder dialogs explain the storage
 * request.
 */
package com.zenvetia.dailystudy.learn.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.zenvetia.calligraphy.base.CommonDialog.DialogBuilder
import com.zenvetia.calligraphy.cropper.BitmapSaver
import com.zenvetia.calligraphy.utils.ActivityLauncher
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.ImageLoader
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.MiniProgramUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.DialogFreeAddTeacherWechatBinding

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage

import java.io.File

class FreeAddTeacherDialog : DialogFragment() {

    /**
     * Assigned in onCreateView, so touching it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bind: DialogFreeAddTeacherWechatBinding

    /**
     * Read from the arguments on first access and then cached; null when there are no arguments or
     * no such key. The same path both displays the image and is reloaded for saving.
     */
    private val qrImagePath: String? by lazy { arguments?.getString("bundleDataExt") }
    private val wechatId: String? by lazy { arguments?.getString("bundleData") }
    /**
     * Both callbacks default to null, in which case the safe-call invocations below do nothing.
     */
    private var confirmCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogActivity)
        // Back presses and outside touches do not close the dialog; in this class only the cancel
        // button and a successful gallery save dismiss it.
        setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = DialogFreeAddTeacherWechatBinding.inflate(inflater, container, false)
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * 绑定控件与事件
     */
    private fun bindViews() {

        // 加载二维码
        bind.f.setImageURI(qrImagePath)

        // The load is asynchronous, so confirmCallback runs right away, before the bitmap arrives
        // or any save starts.
        bind.d.setOnClickListener {
            ImageLoader.loadBitmap(qrImagePath, QrImageCallback(this@FreeAddTeacherDialog))
            confirmCallback?.invoke()
        }

        bind.c.setOnClickListener {
            // Dismisses first, so cancelCallback runs after the dismissal has been requested.
            dismissAllowingStateLoss()
            cancelCallback?.invoke()
        }
    }


    /**
     * Holds a strong reference to the dialog and calls back into it whenever the pipeline answers.
     */
    private class QrImageCallback(
        private val dialog: FreeAddTeacherDialog
    ) : BaseBitmapDataSubscriber() {

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // Substitutes a bundled image, so a failed load still leads to a save.
            val bitmap = BitmapFactory.decodeResource(dialog.resources, R.drawable.free_course_qr)
            dialog.setQrBitmap(bitmap)
        }

        /** The pipeline's bitmap is released after this call; the save, later, gets a copy of it. */
        override fun onNewResultImpl(bitmap: Bitmap?) {
            dialog.setQrBitmap(bitmap?.copy(Bitmap.Config.ARGB_8888, false))
        }
    }

    /**
     * Entry point from QrImageCallback; bitmap may be null when the pipeline gives no result.
     */
    fun setQrBitmap(bitmap: Bitmap?) {
        saveBitmapWithPermission(bitmap)
    }

    fun showStoragePermissionDialog() {
        // Confirm opens the app settings screen with request code 1001; cancel only closes this
        // prompt.
        DialogBuilder(requireContext())
            .setTitle(getString(R.string.daily_req_storage_permission_title))
            .setMessage(
                getString(
                    R.string.daily_req_storage_permission_desc, AndroidUtils.getAppName(
                        requireContext()
                    )
                )
            )
            .setGravity(Gravity.START)
            .setConfirmText(getString(R.string.confirm))
            .setConfirmClick {
                val settingsIntent = ActivityLauncher.getSettingsIntent(requireContext())
                startActivityForResult(settingsIntent, 1001)
            }
            .setCancelText(getString(R.string.cancel))
            .build()
            .show()
    }

    /**
     * Starts the save, then copies wechatId and opens the mini program only when WeChat is
     * installed; otherwise it only shows an install hint.
     */
    fun saveQrAndCopyWechat(bitmap: Bitmap?) {
        saveQrCode(bitmap)
        // 检查微信是否已安装
        if (MiniProgramUtils.isInstalled(requireContext())) {
            // 拷贝微信微信号
            AndroidUtils.copyToClipboard(requireContext(), wechatId)
            // 显示拷贝成功提示
            ToastUtils2.showToast(requireContext(), context?.getString(R.string.daily_copy_sucess))
            // 打开微信
            MiniProgramUtils.openMiniProgram(requireContext())
        } else {
            ToastUtils2.showToast(requireContext(), getString(R.string.daily_install_wx))
        }
    }

    /**
     * The file name is the current millis followed by qr.jpg, so a time of 123 gives 123qr.jpg.
     */
    private fun saveQrCode(bitmap: Bitmap?) {
        // 使用时间戳作为文件名的一部分
        val fileName = "${System.currentTimeMillis()}" + "qr.jpg"
        // 应用外部存储中的图片目录
        val desktopPath: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // 创建文件对象
        val file = File(desktopPath, fileName)
        // 保存图片操作
        lifecycleScope.launchWhenCreated {
            // Writes the file at JPEG quality 100.
            BitmapSaver.saveBitmap(
                context,
                bitmap,
                Uri.fromFile(file),
                Bitmap.CompressFormat.JPEG,
                100
            )
            val b = ImageSaveUtils.saveImageToGallery(requireContext(), file.path)
            if (b) {
                ToastUtils2.showToast(requireContext(), getString(R.string.daily_save_sucess))
                // The temporary file is deleted and the dialog closes only after a successful
                // gallery copy; on failure the file stays in place.
                file.delete()
                dismissAllowingStateLoss()
            } else {
                ToastUtils2.showToast(requireContext(), getString(R.string.daily_save_fail))
            }
        }
    }

    fun showPermissionRationale(request: permission.PermissionCallback) {
        DialogBuilder(requireContext())
            .setTitle(getString(R.string.daily_req_storage_permission_title))
            .setMessage(getString(R.string.daily_req_storage_permission_content))
            .setGravity(Gravity.START)
            .setConfirmText(getString(R.string.confirm))
            .setConfirmClick {
               // Resumes the pending permission request once the user confirms the rationale.
               request.proceed()
            }
            .setCancelText(getString(R.string.cancel))
            .build()
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes only the request code and grant results on, so the permission outcome can trigger
        // the pending save.
        onStoragePermissionResult(requestCode, grantResults)
    }
}
