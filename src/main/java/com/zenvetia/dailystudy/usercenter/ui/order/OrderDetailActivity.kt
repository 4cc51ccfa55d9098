/*
 * Shows the detail page of a paid order. The order number carried in the launch intent is handed
 * to OrderDetailViewModel, whose order value is bound into the layout and whose after-sale flag
 * sets the after-sale button's visibility and label. Click handlers read the latest order value at
 * click time to copy numbers, open web pages for the course, invoice and after-sale flows, and log
 * tracking events. Saving the teacher's QR code starts at
 * WechatQrCodeHelper.reqPermissionWithCheck, and permission results are forwarded back to that
 * helper.
 */
package com.zenvetia.dailystudy.usercenter.ui.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.ActivityLauncher
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.MiniProgramUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.dailylogic.databinding.ActivityOrderDetailBinding
import router.WebPageLauncher
import app.device.ApiConfig
import dailylogic.R
import viewbinding.ViewBindingDelegate
import kotlinx.coroutines.launch

class OrderDetailActivity : BaseActivity() {

    companion object Launcher {
        /**
         * The extra key "bundleData" must match the key read by the bundleData property, or the
         * page loads nothing.
         */
        fun createIntent(context: Context, orderNo: String): Intent {
            val intent = Intent()
            intent.setClass(context, OrderDetailActivity::class.java)
            intent.putExtra("bundleData", orderNo)
            return intent
        }
    }

    /**
     * This is null when the activity is started without the extra; then no detail request is made
     * and onStart logs the text "null".
     */
    private val bundleData: String? by lazy {
        intent.getStringExtra("bundleData")
    }

    private val viewModel by lazy { ViewModelProvider(this).get(OrderDetailViewModel::class.java) }

    private val binding by ViewBindingDelegate(ActivityOrderDetailBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading binding here evaluates the delegate before super.onCreate runs and before any
        // listener or observer touches it.
        binding
        super.onCreate(savedInstanceState)
        loadOrderDetail()
        setupListeners()
    }

    private fun loadOrderDetail() {
        bundleData?.let {
            viewModel.requestOrderDetail(it)
        }
    }

    private fun setupListeners() {
        binding.includeTitle.ivBack.setOnClickListener(::onBackClick)
        binding.includeCourse.tvCheckCourse.setOnClickListener(::onItemDetailClick)
        binding.includeCard2.tvCopy.setOnClickListener(::onCopyOrderNoClick)

        // Each order value the view model publishes is passed to setEntity, so the layout's bound
        // fields follow the latest response.
        viewModel.getOrderDetail().observe(this) {
            binding.setEntity(it)
        }
        binding.includeCard2.tvInvoice.setOnClickListener(::onInvoiceClick)
        binding.includeCard2.afterSale.setOnClickListener(::onApplyAfterSaleClick)
        binding.includeCard2.tvAfterSaleRecords.setOnClickListener(::onAfterSaleRecordsClick)
        binding.includeTeacher.tvSaveQrcode.setOnClickListener(::onSaveQrCodeClick)
        binding.includeTeacher.tvCopyWeChatId.setOnClickListener(::onCopyWechatClick)
        // A false flag shows the button only when the current order has canLaunch == 1, labelled
        // as apply; for example, canLaunch 0 hides it. Any other value, including true, always
        // shows it with the "my after-sales" label.
        viewModel.getHasAfterSale().observe(this) {
            if (it == false) {
                binding.includeCard2.afterSale.isVisible = viewModel.getOrderDetail().value?.canLaunch == 1
                binding.includeCard2.afterSale.setText(R.string.daily_apply_after_sales)
            } else {
                binding.includeCard2.afterSale.isVisible = true
                binding.includeCard2.afterSale.text = "我的售后"
            }
        }
    }

    private fun onAfterSaleRecordsClick(view: View) {
        // If the order has not loaded yet, the interpolated sub-order number becomes the text
        // "null".
        EventTracker.trackEvent("click_shouhoujlu", "paidorder_detailpage", "${viewModel.getOrderDetail().value?.subOrderNo}")
        viewModel.getOrderDetail().let {
            // The sub-order number is appended after the records path, so "S1" gives
            // ".../aftersale/records/S1".
            WebPageLauncher()
                .url("http://service.example/index.html#/aftersale/records/" + it.value?.subOrderNo)
                .title(getString(R.string.daily_fater_sale_records))
                .start()
        }
    }

    /**
     *保存二维码
     */
    private fun onSaveQrCodeClick(view: View) {
        EventTracker.trackEvent("click_saveqrcode", "paidorder_detailpage")
        // The teacher's own fields are preferred and the roster fields are the fallback. orEmpty
        // turns a missing value into "", which reqPermission treats as having no image and so
        // copies the id instead.
        val teacherWechat = viewModel.getOrderDetail().value?.teacherWechat ?: viewModel.getOrderDetail().value?.rosterTeacherWechat
        val wxI = viewModel.getOrderDetail().value?.wxChatId ?: viewModel.getOrderDetail().value?.rosterTeacherWxId
        shareWechatInfo(teacherWechat.orEmpty() to wxI.orEmpty())
    }

    /**
     *复制微信号
     */
    private fun onCopyWechatClick(view: View) {
        EventTracker.trackEvent("click_copywechat", "paidorder_detailpage")
        // Uses the same fallback as the QR handler. When both ids are null, nothing is copied and
        // no toast is shown.
        val wxI = viewModel.getOrderDetail().value?.wxChatId ?: viewModel.getOrderDetail().value?.rosterTeacherWxId
        wxI?.let {
            AndroidUtils.copyToClipboard(this, it)
            ToastUtils2.showToast(this, getString(R.string.daily_copy_sucess))
        }

    }

    /**
     *返回
     */
    private fun onBackClick(view: View) {
        this.finish()
    }

    /**
     *课程详情&我要试学
     */
    private fun onItemDetailClick(view: View) {
        // The course page URL is the ApiConfig base URL with itemNo appended directly.
        viewModel.getOrderDetail().let {
            WebPageLauncher()
                .url(ApiConfig.getCourseDetailUrl() + it.value?.itemNo)
                .start()
        }
    }

    /**
     *复制订单编号
     */
    private fun onCopyOrderNoClick(view: View) {
        // The toast appears before the copy happens, and a clip is still set when orderNo is null.
        ToastUtils2.showToast(this, getString(R.string.daily_copy_sucess))
        val cmb: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData =
            ClipData.newPlainText(getString(R.string.daily_order_no), viewModel.getOrderDetail().value?.orderNo)
        cmb.setPrimaryClip(clipData)
    }

    /**
     *开取发票
     */
    private fun onInvoiceClick(view: View) {
        EventTracker.trackEvent("click_invoice", "paidorder_detailpage", "${viewModel.getOrderDetail().value?.subOrderNo}")
        viewModel.getOrderDetail().let {
            WebPageLauncher()
                .url("http://trade.example/invoice-h5/index.html?subOrderNumber=" + it.value?.subOrderNo)
                .title(getString(R.string.daily_open_draw_bill))
                .start()
        }
    }

    //应用售后
    private fun onApplyAfterSaleClick(view: View) {
        // The checks run in order: a missing after-sale flag stops here, then an empty URL stops
        // at the next check. Only after both pass is the page opened and the click tracked, which
        // is what makes the later !! calls hold.
        viewModel.getHasAfterSale().value ?: run {
            ToastUtils2.showToast(this, "暂未获取售后服务配置信息")
            return
        }
        if (viewModel.getAfterSaleUrl().isNullOrEmpty()) {
            ToastUtils2.showToast(this, "暂未获取售后地址URL")
            return
        }
        WebPageLauncher()
            .url(viewModel.getAfterSaleUrl()!!)
            .title(getString(R.string.daily_apply_after_sales))
            .start()
        // True means the button shows "my after-sales", so a different event name is logged than
        // for a new application. Only the application event carries the sub-order number.
        viewModel.getHasAfterSale().value!!.let {
            if (it == true) {
                EventTracker.trackEvent(
                    "click_myshouhou",
                    "paidorder_detailpage"
                )
            } else {
                EventTracker.trackEvent(
                    "click_apply_for_aftersales_service",
                    "paidorder_detailpage",
                    "${viewModel.getOrderDetail().value?.subOrderNo}"
                )
            }
        }
    }

    /**
     * Continues the pending permission request after the user confirms the rationale dialog.
     */
    private fun onRequestPermissionClick(request: permissions.dispatcher.PermissionRequest, view: View) {
        request.proceed()
    }

    private fun onPermissionSettingsClick(view: View) {
        // Opens the system settings page with request code 1001 so the user can grant storage
        // access manually.
        startActivityForResult(ActivityLauncher.getSettingsIntent(this), 1001)
    }

    /**
     * The pair holds the QR image value first and the WeChat id second.
     */
    fun shareWechatInfo(wechatInfo: Pair<String, String>) {
        WechatQrCodeHelper.reqPermissionWithCheck(this, wechatInfo)
    }

    /**
     * Without a QR code image the WeChat id is copied, otherwise the image is saved; then WeChat is opened.
     */
    fun reqPermission(wechatInfo: Pair<String, String>) {
        // Runs on lifecycleScope, so the work is cancelled when the activity is destroyed. Errors
        // go to the handler from KotlinExt.
        lifecycleScope.launch(KotlinExt.exceptionHandler()) {
            // With no image, the id is copied and WeChat is opened without the install check used
            // on the saved-image path.
            if (wechatInfo.first.isNullOrEmpty()) {
                AndroidUtils.copyToClipboard(this@OrderDetailActivity, wechatInfo.second)
                ToastUtils2.showToast(this@OrderDetailActivity, getString(R.string.daily_copy_sucess))
                MiniProgramUtils.openWechat(this@OrderDetailActivity)
                return@launch
            }
            // The result decides the path: on success WeChat is opened if it is installed,
            // otherwise only a toast is shown; on failure only the failure message appears.
            val isSaved = ImageSaveUtils.saveImage(this@OrderDetailActivity, wechatInfo.first)
            if (isSaved) {
                ToastUtils2.showMessage(this@OrderDetailActivity, "图片已保存")
                if (MiniProgramUtils.isWechatInstalled(this@OrderDetailActivity)) {
                    MiniProgramUtils.openWechat(this@OrderDetailActivity)
                } else {
                    ToastUtils2.showToast(
                        this@OrderDetailActivity,
                        "未检测到微信，请确定是否有安装"
                    )
                }
            } else {
                ToastUtils2.showMessage(this@OrderDetailActivity, "保存图片失败")
            }
        }
    }

    /**
     * The confirm button leads to onPermissionSettingsClick. The message includes the app name
     * from AndroidUtils.getAppName.
     */
    fun showStoragePermissionDialog() {
        CommonDialog.Builder(this)
            .setTitle(getString(R.string.daily_req_storage_permission_title))
            .setMessage(getString(R.string.daily_req_storage_permission_desc, AndroidUtils.getAppName(this)))
            .setMessageGravity(Gravity.START)
            .setPositiveText(getString(R.string.confirm))
            .setPositiveClickListener(::onPermissionSettingsClick)
            .setNegativeText(getString(R.string.cancel))
            .build()
            .show()
    }

    /**
     * Confirming here resumes the given permission request through onRequestPermissionClick.
     */
    fun showPermissionRationale(request: permissions.dispatcher.PermissionRequest) {
        CommonDialog.Builder(this)
            .setTitle(getString(R.string.daily_req_storage_permission_title))
            .setMessage(getString(R.string.daily_req_storage_permission_content))
            .setMessageGravity(Gravity.START)
            .setPositiveText(getString(R.string.confirm))
            .setPositiveClickListener {
                onRequestPermissionClick(request, it)
            }
            .setNegativeText(getString(R.string.cancel))
            .build()
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the request code and grant results are passed on to the helper, not the permission
        // names.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        WechatQrCodeHelper.onRequestPermissionsResult(
            this@OrderDetailActivity,
            requestCode,
            grantResults
        )
    }


    override fun onStart() {
        super.onStart()
        // Logs the page view each time the activity starts, including when returning from the web
        // pages opened above.
        EventTracker.trackEvent("order_detailpage", "paidorder_detailpage", "${bundleData}")
    }

}
