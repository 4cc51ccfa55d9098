/*
 * Confirms an instalment application before payment. It shows the phone number, order name and
 * channel, loads the amount and customer name through InstalmentConfirmViewModel, and checks the
 * inputs before a confirmation dialog submits. Its response then either opens AppPayActivity
 * (FM_JINRONG) or a web page (FM_SECOOCREDIT). The router fills the three launch fields from the
 * extras written by Launcher.createIntent, and all wiring depends on payReqParam being present.
 */
package com.zenvetia.mall.order.instalment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.util.AnalyticsTracker
import app.util.CommonDialog2
import app.util.StringUtils
import app.util.ToastUtils
import app.util.UserUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.ActivityInstalmentConfirmBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.core.utils.pay.PayManager
import com.zenvetia.core.utils.pay.PayReqParam
import com.zenvetia.mall.order.AppPayActivity
import com.zenvetia.mall.order.instalment.entity.InstalMentEntity
import router.WebPageLauncher
import com.zenvetia.appttstudy.R

@Route(path = "/mall/InstalmentConfirmActivity")
class InstalmentConfirmActivity: BaseActivity() {

    @JvmField
    @Autowired
    var payReqParam: PayReqParam? = null

    @JvmField
    @Autowired
    var orderName: String? = null

    @JvmField
    @Autowired
    var instalmentItem: InstalMentEntity? = null

    lateinit var binding: ActivityInstalmentConfirmBinding
    /**
     * Assigned only in initView, so it stays uninitialised when payReqParam is null.
     */
    lateinit var viewModel: InstalmentConfirmViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityInstalmentConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        // With a null payReqParam nothing is wired: the submit button gets no listener and no data
        // is loaded.
        payReqParam?.let { initView() }
    }

    private fun initView() {
        setPageTitle(getString(R.string.al_confirm_apply_info))
        binding.instalmentPhoneValue.text = UserUtils.getPhoneNumber(this)
        binding.instalmentOrderNameValue.text = orderName
        binding.instalmentPhoneValue.setOnClickListener {
            ToastUtils.showToast(this, getString(R.string.al_phone_no_edit))
        }
        // A missing instalmentItem formats the channel label with an empty name.
        binding.instalmentChannelValue.text = getString(R.string.instalment_channel_suffix, instalmentItem?.channelName ?: "")
        // Only FM_JINRONG needs the code field, and it is masked so that every typed character
        // shows as '-'.
        if (payReqParam?.payMethodCode == "FM_JINRONG") {
            binding.instalmentCCodeTitle.visibility = View.VISIBLE
            binding.instalmentCCodeValue.visibility = View.VISIBLE
            binding.instalmentCCodeValue.transformationMethod = MaskTransformation()
        } else {
            binding.instalmentCCodeTitle.visibility = View.GONE
            binding.instalmentCCodeValue.visibility = View.GONE
        }
        viewModel = ViewModelProvider(this).get(InstalmentConfirmViewModel::class.java)
        viewModel.payAmount.observe(this) {
            if (it != null) binding.instalmentAmountValue.text = it
        }
        // The amount loads only when both keys are present. Otherwise payAmount stays empty, and
        // submit returns silently at the check below.
        if (instalmentItem?.loanCode != null && payReqParam?.orderNumber != null) {
            viewModel.loadInstalmentInfo(payReqParam?.orderNumber!!, instalmentItem?.loanCode!!)
        }
        viewModel.customerName.observe(this) {
            if (it != null) binding.instalmentCNameValue.setText(it)
        }
        viewModel.loadUserInfo(UserUtils.getUserId(this))

        binding.instalmentSubmit.setOnClickListener {
            AnalyticsTracker.trackEvent(
                this,
                "click_loan_submission",
                "loan_information_page",
                instalmentItem?.channelCode
            )
            // The amount and name checks fail without feedback. Only the code check shows a toast.
            if (viewModel.payAmount.value.isNullOrEmpty()) {
                return@setOnClickListener
            }
            if (binding.instalmentCNameValue.text.isNullOrBlank()) {
                return@setOnClickListener
            }
            // For example, "AB12C" is rejected for being 5 characters, and a 6-character code must
            // also pass StringUtils.isValid.
            if (payReqParam?.payMethodCode == "FM_JINRONG" &&
                (binding.instalmentCCodeValue.text.toString().length < 6 || StringUtils.isValid(
                    binding.instalmentCCodeValue.text.toString()
                ).not())
            ) {
                ToastUtils.showToast(this, getString(R.string.al_input_right_staging_code))
                return@setOnClickListener
            }
            payReqParam?.let { submitInstalment(it) }
        }

        // Null responses are ignored, and methods other than these two get no follow-up.
        viewModel.payResponse.observe(this) {
            if (it == null) return@observe
            if (payReqParam?.payMethodCode == "FM_JINRONG") {
                payReqParam?.let { param ->
                    param.orderNumber?.let {
                        ToastUtils.showToast(this, getString(R.string.al_staging_success))
                        // The FM_JINRONG branch does not read the response content; it only needs
                        // the request's order number to continue payment.
                        startActivity(AppPayActivity.createIntent(this, it))
                    }
                }
            } else if (payReqParam?.payMethodCode == "FM_SECOOCREDIT") {
                // For FM_SECOOCREDIT the response must carry a payUrl, and the page is titled like
                // the channel label.
                if (it.payUrl.isNullOrEmpty()) return@observe
                WebPageLauncher().setUrl(it.payUrl!!)
                    .setTitle(
                        getString(
                            R.string.instalment_channel_suffix,
                            instalmentItem?.channelName ?: ""
                        )
                    )
                    .open()
            }
        }
        bindTextWatchers()
    }

    /**
     * One watcher serves both fields, so editing either one re-evaluates whether submit is
     * enabled. Until the first edit, the button keeps its layout state.
     */
    private fun bindTextWatchers() {
        val listener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (payReqParam?.payMethodCode == "FM_JINRONG") {
                    binding.instalmentSubmit.isEnabled =
                        !binding.instalmentCNameValue.text.isNullOrBlank() && !binding.instalmentCCodeValue.text.isNullOrBlank()
                } else {
                    binding.instalmentSubmit.isEnabled = !binding.instalmentCNameValue.text.isNullOrBlank()
                }
            }
        }
        binding.instalmentCNameValue.addTextChangedListener(listener)
        binding.instalmentCCodeValue.addTextChangedListener(listener)
    }

    /**
     * Fills the amount and biz content into param before the dialog, so param is changed even if
     * the user cancels.
     */
    private fun submitInstalment(param: PayReqParam) {
        param.payAmountInput = viewModel.payAmount.value
        param.payBizContent =
            if (param.payMethodCode == "FM_SECOOCREDIT") {
                PayReqParam.PayBizContent(
                    signData = PayManager.sign(param.orderNumber!!, param.payMethodCode)
                )
            } else if (param.payMethodCode == "FM_JINRONG") {
                // The typed code is sent uppercased, so "ab12cd" is sent as "AB12CD".
                PayReqParam.PayBizContent(authCode = binding.instalmentCCodeValue.text.toString().uppercase())
            } else {
                // Other pay methods are submitted with no biz content.
                null
            }
        CommonDialog2.CommonDialogBuilder(this)
            .setTitle(getString(R.string.al_special_remind))
            .setMessage(R.string.instalment_confirm_content_desc)
            .setNegativeText(getString(R.string.cancel))
            .setNegativeListener {
                AnalyticsTracker.trackEvent(
                    this,
                    "click_loan_cancel",
                    "loan_information_page",
                    instalmentItem?.channelCode
                )
            }
            .setGravity(Gravity.START)
            .setPositiveText(getString(R.string.al_confirm_staging))
            .setPositiveListener { dialog ->
                dialog.dismiss()
                AnalyticsTracker.trackEvent(
                    this,
                    "click_loan_define",
                    "loan_information_page",
                    instalmentItem?.channelCode
                )
                // The customer name is read when the user confirms, not when the dialog opens.
                viewModel.submit(param, binding.instalmentCNameValue.text.toString())
            }
            .create().show()
    }

    /**
     * Replaces every character of the code field with '-' while keeping its length.
     */
    class MaskTransformation : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence?, view: View?): CharSequence {
            return PasswordCharSequence(source)
        }

        class PasswordCharSequence(private val source: CharSequence?) : CharSequence {
            override val length: Int
                get() = source?.length ?: 0

            /**
             * Indexes inside the source map to '-'; an index past its end, or a null source, gives
             * ' '. For example, with source "AB12", get(2) is '-'.
             */
            override fun get(index: Int): Char {
                return if (source != null && source.length > index) {
                    '-'
                } else {
                    ' '
                }
            }

            /**
             * Wraps the sub-range in a new PasswordCharSequence, so slices stay masked too.
             */
            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return PasswordCharSequence(source?.subSequence(startIndex, endIndex))
            }

        }
    }

    /**
     * Builds the launch intent with the same extra keys the injector reads, so a key renamed here
     * must also change there.
     */
    companion object Launcher {
        fun createIntent(mContext: Context, item: PayReqParam, orderName: String?,
                         instalmentItem: InstalMentEntity?): Intent {
            val intent = Intent(mContext, InstalmentConfirmActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("payReqParam", item)
            bundle.putString("orderName", orderName)
            bundle.putParcelable("instalmentItem", instalmentItem)
            intent.putExtras(bundle)
            return intent
        }
    }
}
