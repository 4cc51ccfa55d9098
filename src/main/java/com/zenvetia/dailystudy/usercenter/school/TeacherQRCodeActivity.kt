/*
 * Shows a QR code image loaded from the URL in the "QRUrl" extra, with a login link and two
 * buttons that both download that image. One button only reports the result in a toast, and the
 * other opens WeChat once the save succeeds. Each download callback first checks whether the
 * activity is finishing or destroyed before it touches the UI.
 */
package com.zenvetia.dailystudy.usercenter.school

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.ActivityTeacherQrCodeBinding
import com.zenvetia.core.ui.base.BaseActivity
import app.util.AnalyticsTracker
import app.util.ImageDownloader
import app.util.ToastUtils
import app.util.WeChatLauncher
import login.LoginNavigator
import res.R

@Route(path = "/app/TeacherQRCodeActivity")
class TeacherQRCodeActivity: BaseActivity() {
    @JvmField
    @Autowired(name = "QRUrl")
    var qrUrl: String = ""

    private lateinit var binding: ActivityTeacherQrCodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityTeacherQrCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Reads the extra directly, so a missing "QRUrl" gives an empty string rather than null,
        // and this assignment replaces whatever the field held before.
        qrUrl = intent.getStringExtra("QRUrl").orEmpty()
        super.onCreate(savedInstanceState)
        AnalyticsTracker.track(this, "link_page_show", "wx_link_page")

        binding.ivQrCode.setImageURI(qrUrl)
        binding.tvLogin.setOnClickListener {
            LoginNavigator.navigate(1)

        }
        findViewById<View>(R.id.btn_save).setOnClickListener {
            AnalyticsTracker.track(this, "click_save_link", "wx_link_page")
            ImageDownloader.download(this, qrUrl, null){ success, file ->
                if (isDestroyed || isFinishing) {
                    return@download
                }
                if (success) {
                    ToastUtils.showSuccess(this, getString(R.string.usercenter_picture_saved))
                } else {
                    ToastUtils.showError(this, getString(R.string.usercenter_picture_save_failed_please_try_again))
                }
            }
        }
        findViewById<View>(R.id.button).setOnClickListener {
            AnalyticsTracker.track(this, "click_save_link", "wx_link_page")
            ImageDownloader.download(this, qrUrl, null) { success, file ->
                if (isDestroyed || isFinishing) {
                    return@download
                }
                if (success) {
                    // WeChat is opened only after a successful save, and any exception from the
                    // launch is swallowed without telling the user.
                    try {
                        WeChatLauncher.launch(this)
                    } catch (exception: Exception) {
                        // a failed launch is ignored
                    }
                } else {
                    ToastUtils.showError(this, getString(R.string.usercenter_picture_save_failed_please_try_again))
                }
            }

        }

    }
}
