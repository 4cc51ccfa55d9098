/*
 * A phone-and-SMS-code screen whose subclasses decide what a checked code leads to. The get-code
 * button sends a code, and the confirm button has it checked, both through the presenter. Each
 * shows loadingDialog first. showError, onSmsSent and onLoginFinished dismiss it again when the
 * presenter reports back through the LoginView methods implemented here.
 */
package com.zenvetia.dailystudy.usercenter.launching

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.NavigationHelper
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.dailylogic.databinding.LoginPhoneCodeBinding

/**
 * A phone and its SMS code: the code is sent and checked through LoginBasePresenter; what follows
 * a checked code is the subclass's [onAuthSuccess].
 */
abstract class PhoneCodeActivity : BaseSkipLoginActivity(), LoginView {

    protected lateinit var binding: LoginPhoneCodeBinding
    protected val presenter by lazy { LoginBasePresenter(this) }
    /**
     * A separate dialog from the private one in BaseSkipLoginActivity that closeLoginPage and
     * dismissLoading use; only this one is shown and dismissed on this screen.
     */
    protected val loadingDialog by lazy { LoadingDialog(this) }
    /**
     * Read again from the field at each use and trimmed, so the number sent is whatever the field
     * holds at that moment.
     */
    protected val phone: String
        get() = binding.etPhone.text.toString().trim()

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = LoginPhoneCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The layout is set before super.onCreate, so the binding already exists while the base
        // class sets up.
        super.onCreate(savedInstanceState)
        binding.tvGetCode.setOnClickListener {
            // Sending a code needs a valid phone number; an invalid one only shows a toast, and no
            // request is made.
            if (!DensityUtils2.isPhoneNumber(phone)) {
                ToastUtils2.show(this, getString(R.string.login_phone_error_tips))
            } else {
                loadingDialog.show()
                presenter.sendSmsCode(phone)
            }
        }
        binding.btnConfirm.setOnClickListener {
            val code = binding.etCode.text.toString().trim()
            if (!DensityUtils2.isPhoneNumber(phone)) {
                ToastUtils2.show(this, getString(R.string.login_phone_error_tips))
            } else if (code.isEmpty()) {
                ToastUtils2.show(this, getString(R.string.login_phone_code_code_hint))
            } else {
                loadingDialog.show()
                presenter.checkVerifyCode(phone, code)
            }
        }
    }

    override fun getContext(): Context = this

    override fun scope(): LifecycleCoroutineScope = lifecycleScope

    override fun showError(msg: String?) {
        loadingDialog.dismiss()
        ToastUtils2.show(this, msg)
    }

    /** The code can be asked for again after a minute. */
    override fun onSmsSent() {
        loadingDialog.dismiss()
        ToastUtils2.show(this, getString(R.string.login_phone_code_sent))
        binding.tvGetCode.isEnabled = false
        // The button comes back after 60,000 ms, one minute, so the code can be asked for again.
        binding.tvGetCode.postDelayed({ binding.tvGetCode.isEnabled = true }, 60_000L)
    }

    /**
     * Nothing happens here; a subclass that reaches the phone-binding step must override this.
     */
    override fun onNeedBindPhone() {}

    override fun onLoginFinished() {
        loadingDialog.dismiss()
        // After sign-in the home screen opens. finish is not called, so this screen stays on the
        // back stack.
        startActivity(NavigationHelper.createHomeIntent(this))
    }
}
