/*
 * Shows an app-update prompt built from a VersionUpdateEvent stored in the fragment arguments, and
 * starts the APK download when the user accepts. Tapping update sends a click report, then checks
 * the unknown-sources install permission, and only then calls downloadOrInstall. For update type
 * 2, a download starts at once and ApkDownloadingDialog shows the progress. For other types, the
 * user is asked first when on mobile data, and a toast reports the outcome. The downloadId field
 * is shared between these steps and keeps one dialog instance from starting a second download.
 */
package com.zenvetia.calligraphy.utils.version

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.NetworkUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.core.databinding.DialogVersionUpdateBinding
import user.UserManager
import app.device.ApiConfig
import http.HttpClient
import com.zenvetia.appttstudy.R

/**
 *@Description:  升级提示弹窗
 */
class VersionUpdateDialog :
    DialogFragment(R.layout.dialog_version_update), View.OnClickListener {
    /**
     * The event is read from arguments once, under the same "bundleData" key that newInstance
     * writes, and then cached; it is null when no arguments were set.
     */
    private val eventLazy = lazy {
        arguments?.getParcelable<VersionUpdateEvent>(
            "bundleData"
        )
    }

    /**
     * -1 means no download has been started from this instance; ApkDownloadManager.startDownload
     * also returning -1 is treated as a failed start.
     */
    private var downloadId: Long = -1

    private lateinit var binding: DialogVersionUpdateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here in onCreate, because it must be in place before the dialog
        // and its window are built.
        setStyle(STYLE_NORMAL, R.style.commonDialogTheme)
    }

    /**
     * 设置dialog窗口
     */
    private fun setupDialogWindow() {
        // The window exists only once the dialog is created; if it is null, the size and the
        // non-cancelable flag below are both skipped.
        dialog?.window?.let { window ->
            window.setGravity(Gravity.CENTER)
            val params = window.attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window.attributes = params
            // Back presses and outside touches no longer close the dialog, so only the close
            // button or a download path dismisses it.
            isCancelable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialogWindow()
        // The binding must be assigned before the two calls below, because both read it.
        binding = DialogVersionUpdateBinding.bind(view)
        bindEventToViews()
        setClickListeners()
    }

    /**
     * 绑定数据到视图
     */
    private fun bindEventToViews() {
        // 更新类型为 2 时不显示关闭按钮
        if (getEvent()?.updateType == 2) {
            binding.ivClose.visibility = View.GONE
        } else {
            binding.ivClose.visibility = View.VISIBLE
        }
        // For example, versionName "2.3.0" is shown as "V2.3.0", while a null or empty name passes
        // an empty string into the title format.
        binding.tvTitle.text = getString(
            R.string.update_dialog_title,
            if (getEvent()?.versionName.isNullOrEmpty()) "" else "V" + getEvent()?.versionName
        )
        // This lets long update notes scroll inside the text view instead of being cut off.
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvContent.text = getEvent()?.updateContent
    }

    /**
     * If installs from this app are not yet allowed, the user is sent to the system settings page;
     * otherwise the download or install goes ahead directly.
     */
    private fun checkInstallPermission() {
        // Choosing the negative button only closes the prompt, so the update dialog stays open and
        // the user can tap update again.
        if (!requireActivity().packageManager.canRequestPackageInstalls()) {
            CommonDialog.DialogBuilder(requireContext())
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setNegativeText("取消")
                .setPositiveText("好的")
                .setPositiveListener { _ ->
                    try {
                        val uri = Uri.parse("package:${requireContext().packageName}")
                        // The request code 99999 is matched in onActivityResult. If no settings
                        // screen can be opened, the catch block below falls back to downloading
                        // without the permission.
                        startActivityForResult(
                            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri),
                            99999
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        downloadOrInstall()
                    }
                }
                .build()
                .show()
        } else {
            downloadOrInstall()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return repeats the check, which shows the prompt again if the
        // permission is still off; any other result leaves the dialog waiting.
        if (resultCode == Activity.RESULT_OK && requestCode == 99999)
            checkInstallPermission()
    }

    /**
     * 绑定点击监听
     */
    private fun setClickListeners() {
        binding.ivClose.setOnClickListener(this)
        binding.btnUpdate.setOnClickListener(this)
    }

    /**
     * The update type decides the path. Type 2 downloads on any network; other types prompt on
     * mobile data, download directly otherwise, and show a toast if a download was already
     * started.
     */
    private fun downloadOrInstall() {
        getEvent()?.let { event ->
            if (event.updateType == 2) {
                // For a forced update (type 2), the download starts at once on any network, with
                // no mobile-data prompt. Progress moves to ApkDownloadingDialog, which is shown
                // only when the host is an AppCompatActivity.
                downloadId = ApkDownloadManager.startDownload(requireContext(), event, false, true)
                (requireContext() as? AppCompatActivity)?.run {
                    supportFragmentManager?.let {
                        ApkDownloadingDialog.newInstance(downloadId)
                            .show(it, "ApkDownloadingDialog")
                    }
                }
                // The dialog is dismissed even when the host is not an AppCompatActivity and no
                // progress dialog was shown.
                dismissAllowingStateLoss()
            } else {
                if (downloadId == -1L) {
                    // Only the exact "MOBILE" result triggers the confirmation; any other network
                    // type goes straight to the download.
                    if (NetworkUtils.getNetworkType(requireContext()) == "MOBILE") {
                        CommonDialog.DialogBuilder(requireContext()).apply {
                            setMessage(requireContext().getString(R.string.core_is_allow_not_wifi_download))
                            setContentGravity(Gravity.CENTER)
                            setNegativeText(requireContext().getString(R.string.download_cancel))
                            setPositiveText(requireContext().getString(R.string.download_submit))
                            setPositiveListener {
                                // This call differs from the one for other networks only in its
                                // last argument, which is true here after the user agrees to use
                                // mobile data.
                                downloadId = ApkDownloadManager.startDownload(requireContext(), event, false, true)
                                ToastUtils2.showToast(
                                    requireContext(),
                                    if (downloadId != -1L) getString(R.string.core_start_download)
                                    else getString(R.string.core_start_download_exception)
                                )
                                dismissAllowingStateLoss()
                            }
                            build().show()
                        }
                    } else {
                        downloadId = ApkDownloadManager.startDownload(requireContext(), event, false, false)
                        ToastUtils2.showToast(
                            requireContext(),
                            if (downloadId != -1L) getString(R.string.core_start_download)
                            else getString(R.string.core_start_download_exception)
                        )
                        dismissAllowingStateLoss()
                    }
                } else {
                    // This branch is reached only if a download was already started from this same
                    // instance.
                    ToastUtils2.showToast(requireContext(), requireContext().getString(R.string.core_file_already_exist))
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun getEvent(): VersionUpdateEvent? = eventLazy.value

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_close -> {
                dismissAllowingStateLoss()
            }
            R.id.btn_update -> {
                // The click report is fire-and-forget: a null callback ignores its result, and a
                // missing event id is sent as 0.
                HttpClient.create()
                    .url("${ApiConfig.getBaseUrl()}/joint/app/api/appVersion/clickAdd")
                    .param("id", getEvent()?.id ?: 0L)
                    .param("channelCode", "SHANG_DE")
                    .param("appCode", AppConfig2.APP_CODE)
                    .param("sysType", "Android")
                    .param("userId", UserManager.getInstance().userId)
                    .param("versionCode", AndroidUtils.getVersionCode(requireContext()))
                    .param("versionName", AndroidUtils.getVersionNameNoSuffix(requireContext()))
                    .build()
                    .execute()
                    .enqueue(null)
                // The permission check runs right after the report is queued and does not wait for
                // its response.
                checkInstallPermission()
            }
        }
    }

    companion object {
        /**
         * The event goes into the arguments Bundle so that getEvent can read it back through
         * eventLazy.
         */
        @JvmStatic
        fun newInstance(event: VersionUpdateEvent, context: Context): VersionUpdateDialog {
            return VersionUpdateDialog().apply {
                arguments = bundleOf(
                    "bundleData" to event
                )
            }
        }
    }
}
