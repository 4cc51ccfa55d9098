/*
 * Lets the user type a new password twice, checks it on the device, and sends it to
 * ResetPwdPresenter, which reports back through the ResetPwdView callbacks. Intent extras read in
 * onCreate choose the mode. status picks the title and the tracking events, and loginType picks
 * resetPassword or setPassword. bundleDataExt decides whether success closes the screen or turns
 * the button into a go-to-login action. A shared TextWatcher keeps the password fields, the
 * confirm button and the clear icons in step with both inputs. readIntentExtras must run before
 * init, because init reads status for the title.
 */
package com.zenvetia.dailystudy.usercenter.launching

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.NavigationHelper
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.dailylogic.databinding.ActivitySetPwdBinding
import java.util.regex.Pattern
import com.zenvetia.appttstudy.R

class SetPwdActivity : BaseActivity(), ResetPwdPresenter.ResetPwdView {
    /**
     * Trimmed text of the first field, refreshed by the TextWatcher on every edit; submitPassword
     * sends this value rather than reading the field again.
     */
    private var password: String? = null
    private var confirmPassword: String? = null
    private var phoneNum: String? = null
    /**
     * A value of 1 means setting a login password, which picks the title and fires tracking events
     * app61 and app62; any other value is treated as a reset.
     */
    private var status: Int = 0
    private var loadingDialog: LoadingDialog? = null
    private var presenter: ResetPwdPresenter? = null
    /**
     * A value of 1 or 2 sends submits to resetPassword and makes setPwdOk show success and open
     * home; -1 is the default when the extra is absent.
     */
    private var loginType: Int = -1
    /**
     * Lazy, so the intent is only read on first use, after the Activity has received it.
     */
    private val bundleDataExt: Boolean by lazy {
        intent.getBooleanExtra("bundleDataExt", false)
    }

    private lateinit var viewBinding: ActivitySetPwdBinding

    // Cast so the LifecycleOwner extension is used instead of this property
    override val lifecycleScope: LifecycleCoroutineScope
        get() = (this as LifecycleOwner).lifecycleScope

    private fun isValidPassword(password: String): Boolean {
        // Whole-string match of 6 to 20 letters, digits or underscores, so "abc_123" passes while
        // "abc-123" and "abc12" fail.
        val pattern = Pattern.compile("[a-zA-Z\\d_]{6,20}")
        val matcher = pattern.matcher(password)
        return matcher.matches()
    }

    private fun readIntentExtras() {
        status = intent.getIntExtra("status", 0)
        phoneNum = intent.getStringExtra("phoneNum")
        loginType = intent.getIntExtra("loginType", -1)
    }

    private fun isBundleDataExt(): Boolean {
        return bundleDataExt
    }

    private fun bindListeners() {
        viewBinding.etPwd.addTextChangedListener(createTextWatcher())
        viewBinding.etConfirmPwd.addTextChangedListener(createTextWatcher())
        // The same button has two roles: after a success with bundleDataExt its label changes, and
        // a click then opens PasswordLoginActivity instead of submitting again.
        viewBinding.btnConfirm.setOnClickListener { view: View? ->
            if ("去登录" == viewBinding.btnConfirm.text.toString()) {
                val intent = Intent(this, PasswordLoginActivity::class.java)
                NavigationHelper.attachLoginExtra(this, intent)
                startActivity(intent)
            } else {
                submitPassword()
            }
        }
        viewBinding.ivClearPwd.setOnClickListener { v: View? -> clearPassword(v) }
        viewBinding.ivClearConfirmPwd.setOnClickListener { v: View? -> clearConfirmPassword(v) }
    }

    private fun clearPassword(view: View?) {
        viewBinding.etPwd.text.clear()
    }

    private fun clearConfirmPassword(view: View?) {
        viewBinding.etConfirmPwd.text.clear()
    }

    private fun showTitle(status: Int) {
        // 1：设置登录密码，其他：重置密码
        viewBinding.tvTitle.text = getString(if (status == 1) R.string.daily_setting_login_psw else R.string.daily_reset_psw)
        viewBinding.etPwd.requestFocus()
    }

    private fun init() {
        loadingDialog = LoadingDialog(this)
        presenter = ResetPwdPresenter(this)
        bindListeners()
        showTitle(status)
    }

    /**
     * Checks run in order: length, allowed characters, then equality. Each failure shows a toast,
     * marks both fields with the wrong background and returns before any presenter call.
     */
    private fun submitPassword() {
        if (status == 1) {
            EventTracker.trackEvent("app62", "app")
        }
        // Length is measured on the untrimmed text, so "  abc  " (7 chars) passes here but then
        // fails the character pattern because of its spaces.
        if (viewBinding.etPwd.text.length < 6 ||
            viewBinding.etPwd.text.length > 20
        ) {
            ToastUtils2.showToast(this@SetPwdActivity, R.string.reset_pwd_limit)
            viewBinding.etPwd.setBackgroundResource(R.drawable.login_input_bg_wrong)
            viewBinding.etConfirmPwd.setBackgroundResource(R.drawable.login_input_bg_wrong)
            return
        }
        if (!isValidPassword(viewBinding.etPwd.text.toString())) {
            ToastUtils2.showAnimToast(this@SetPwdActivity, R.raw.json_warning, getString(R.string.toast_pwd_specialword_forgetpwd))
            viewBinding.etPwd.setBackgroundResource(R.drawable.login_input_bg_wrong)
            viewBinding.etConfirmPwd.setBackgroundResource(R.drawable.login_input_bg_wrong)
            return
        }
        // Comparison is on trimmed text, but the first field already had to match the pattern
        // untrimmed, so only spaces around the confirm entry are ignored.
        val pwd1 = viewBinding.etPwd.text.toString().trim()
        val pwd2 = viewBinding.etConfirmPwd.text.toString().trim()
        if (pwd1 != pwd2) {
            ToastUtils2.showToast(this@SetPwdActivity, R.string.reset_pwd_different)
            viewBinding.etPwd.setBackgroundResource(R.drawable.login_input_bg_wrong)
            viewBinding.etConfirmPwd.setBackgroundResource(R.drawable.login_input_bg_wrong)
            return
        }
        // Clears any wrong-state background from an earlier attempt; the loading dialog shown next
        // is dismissed in onResetFailed, onResetSuccess or setPwdOk.
        viewBinding.etPwd.setBackgroundResource(R.drawable.login_input_bg)
        viewBinding.etConfirmPwd.setBackgroundResource(R.drawable.login_input_bg)
        loadingDialog?.show()
        // This local shadows the field, and a missing phone extra becomes an empty string.
        val phoneNum = phoneNum ?: ""
        val pwd = password?:""

        when (loginType) {
            1, 2 -> presenter?.resetPassword(phoneNum, pwd)
            else -> presenter?.setPassword(phoneNum, pwd)
        }
    }

    private fun createTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            /**
             * Both fields share this body and it reads both of them, so an edit in either
             * refreshes the button and both clear icons. A field holding only spaces trims to
             * empty and keeps the button disabled.
             */
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                password = viewBinding.etPwd.text.toString().trim()
                confirmPassword = viewBinding.etConfirmPwd.text.toString().trim()
                val isEmptyPass = TextUtils.isEmpty(password)
                val isEmptyConfirmPass = TextUtils.isEmpty(confirmPassword)
                viewBinding.btnConfirm.isEnabled = !isEmptyPass && !isEmptyConfirmPass
                viewBinding.ivClearPwd.visibility = if (TextUtils.isEmpty(password)) View.INVISIBLE else View.VISIBLE
                viewBinding.ivClearConfirmPwd.visibility = if (TextUtils.isEmpty(confirmPassword)) View.INVISIBLE else View.VISIBLE
            }

            override fun afterTextChanged(editable: Editable?) {}
        }
    }

    override fun onResetFailed(msg: String?) {
        loadingDialog?.dismiss()
        // A null or empty message, or one containing 登录失败 (login failed), gets the generic failure
        // text; any other message is shown as given.
        val toastStr: String = if (msg.isNullOrEmpty() || msg.contains("登录失败")) {
            getString(R.string.daily_setting_failed)
        } else {
            msg
        }
        ToastUtils2.showAnimToast(this@SetPwdActivity, R.raw.json_warning, toastStr)
    }

    override fun onResetSuccess() {
        loadingDialog?.dismiss()
        ToastUtils2.showAnimToast(
            this@SetPwdActivity,
            R.raw.json_complete,
            getString(R.string.daily_setting_sucess)
        )
        // Without bundleDataExt the screen closes; with it the screen stays and the button
        // switches to go-to-login mode (see bindListeners).
        if (!isBundleDataExt()) {
            finish()
        } else {
            viewBinding.btnConfirm.text = getString(R.string.daily_go_to_login)
        }
    }

    /**
     * These three view callbacks have empty bodies in this screen.
     */
    override fun setPasswordForNewAccount() {}

    override fun navigateToWxPhoneBinding() {}

    override fun onAuthSuccess() {}

    override fun setPwdOk() {
        loadingDialog?.dismiss()
        // Only the reset flows (loginType 1 or 2) show a toast and open home; for other types this
        // callback only dismisses the dialog.
        if (loginType == 1 || loginType == 2) {
            ToastUtils2.showAnimToast(
                this@SetPwdActivity,
                R.raw.json_complete,
                getString(R.string.daily_setting_sucess)
            )
            startActivity(NavigationHelper.createHomeIntent(this))
        }
    }

    override fun onBackIconClick() {
        onBackPressed()
    }

    override fun getContext(): Context {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated and set before super.onCreate; viewBinding is lateinit, so no
        // code that touches it may run before this line.
        viewBinding = ActivitySetPwdBinding.inflate(layoutInflater)
        val view: View = viewBinding.getRoot()
        setContentView(view)
        super.onCreate(savedInstanceState)
        readIntentExtras()
        init()
        // A fixed toolbar title meaning reset password, set separately from tvTitle, which
        // showTitle chooses by status.
        setToolbarTitle("重置密码")
        if (status == 1) {
            EventTracker.trackEvent("app61", "app")
        }
    }

    companion object {
        /**
         * Builds the intent with the same extra keys that readIntentExtras and the lazy
         * bundleDataExt reader look up.
         */
        fun createIntent(
            context: Context,
            phoneNum: String?,
            status: Int,
            loginType: Int,
            bundleDataExt: Boolean?
        ): Intent {
            val intent = Intent()
            intent.setClass(context, SetPwdActivity::class.java)
            intent.putExtra("phoneNum", phoneNum)
            intent.putExtra("status", status)
            intent.putExtra("loginType", loginType)
            intent.putExtra("bundleDataExt", bundleDataExt)
            return intent
        }
    }
}
