/*
 * Lets the user swap their account's phone number. They pick a domestic or international tab
 * (international also needs a country from CountryCodeActivity), enter a number, request an SMS
 * code and submit it. Text watchers and click handlers pass input to AccountInfoViewModel, and
 * sending a code starts a ResendTimer that locks the send button. When tokenExpired emits true, a
 * confirm dialog calls changePhone. When phoneChanged emits true, login state is cleared and the
 * app routes to a login screen in a new task.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.launching.CountryCodeActivity
import com.zenvetia.module.dailylogic.databinding.ActivityChangePhoneBinding
import account.BrandManager
import user.UserManager
import router.RouterHelper
import com.zenvetia.appttstudy.R

class ChangePhoneActivity : BaseActivity() {

    private lateinit var binding: ActivityChangePhoneBinding
    private val viewModel: AccountInfoViewModel by viewModels()
    /**
     * Kept in a field so onDestroy can cancel a running countdown.
     */
    private var resendTimer: ResendTimer? = null
    /**
     * Matched in onActivityResult so only results from the country picker are applied.
     */
    private val requestCode = 9999
    /**
     * With the 1000 ms tick in startCountdown, the send button shows remaining whole seconds,
     * counting down from about 60.
     */
    private val countdownMillis = 60000L


    private fun startCountdown() {
        resendTimer = ResendTimer(countdownMillis, 1000)
        resendTimer?.start()
    }

    /**
     * 导航到登录页面
     */
    private fun navigateToLogin() {
        val loginPath = if (BrandManager.oneClickLoginSwitch().read()) {
            "/dailylogic/OneClickLoginActivity"
        } else {
            "/dailylogic/freeloginactivity"
        }
        // NEW_TASK with CLEAR_TASK drops this screen and its back stack, so Back cannot return
        // here after login state is cleared; transmit_action 2 goes to the login screen.
        RouterHelper.getInstance().build(loginPath)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .withInt("transmit_action", 2)
            .navigation(this)
    }
    // 观察 ViewModel 的状态变化
    private fun observeViewModel() {
        viewModel.smsSent.observe(this) { }

        // The dialog shows only for a true value. The phone passed to changePhone is read from the
        // field when the user confirms, not when the dialog opens.
        viewModel.tokenExpired.observe(this) {
            if (it) {
                // 弹窗：确认更换手机号
                CommonDialog.DialogBuilder(this)
                    .setContent(
                        getString(R.string.daily_confirm_change_num)
                    )
                    .setPositiveText(getString(R.string.confirm))
                    .setPositiveListener {
                        viewModel.changePhone(UserManager.userInfo().accountId(), binding.phone.text.toString().trim())
                    }
                    .setNegativeText(getString(R.string.cancel))
                    .create()
                    .show()
            }
        }

        viewModel.phoneChanged.observe(this) {
            if (it) {
                // 提示更换成功
                ToastUtils2.showJsonToast(this, R.raw.json_complete, getString(R.string.daily_change_sucess))
                // Login state is cleared before routing, so the login screen starts logged out.
                resetAppState()
                navigateToLogin()
            }
        }
    }

    /**
     * 检查手机号是否有效
     */
    private fun isPhoneInputValid(phoneLength: Int): Boolean {
        // A visible country row means international mode. There the length must be 7 to 13 (until
        // excludes 14) and a country name must be set, so an 8-digit number passes only once a
        // country is chosen. Domestic mode needs exactly 11 characters.
        return if (binding.loginPhoneMerge.countryClyt.isShown) {
            phoneLength in 7 until 14 && binding.loginPhoneMerge.phoneInput.text.toString().isNotEmpty()
        } else {
            phoneLength == 11
        }
    }

    private fun setupListeners() {
        // Phone number text change listener
        binding.phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateButtonStates()
            }
        })

        // Verification code text change listener
        binding.verificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Elvis binds tighter than >, so this reads (length or 0) > 0; a null Editable
                // counts as empty. The phone length here is untrimmed.
                binding.confirm.isEnabled = s?.length ?: 0 > 0 && isPhoneInputValid(binding.phone.text.length)
            }
        })

        // Country code click listener
        binding.loginPhoneMerge.countryClyt.setOnClickListener {
            val intent = Intent(this, CountryCodeActivity::class.java)
            startActivityForResult(intent, requestCode)
        }

        // Send SMS click listener
        binding.sendCode.setOnClickListener {
            val phoneNumberStr = binding.phone.text.toString().trim()

            // Stores the current domestic/international mode whether or not validation then
            // passes.
            BrandManager.internationalPhoneFlag().writeValue(binding.loginPhoneMerge.countryClyt.isShown)

            // Domestic mode must pass DensityUtils2.isPhoneNumber, and then the inner check is
            // true because the row is hidden. International mode goes on to the length and country
            // check. Any failure falls through to the warning toast.
            if (binding.loginPhoneMerge.countryClyt.visibility != View.GONE || DensityUtils2.isPhoneNumber(phoneNumberStr)) {
                if (!binding.loginPhoneMerge.countryClyt.isShown || isPhoneInputValid(
                        phoneNumberStr.length
                    )
                ) {

                    // 发送验证码
                    viewModel.sendSms(binding.phone.text.toString().trim())
                    // The countdown starts as soon as the request is made, without waiting for
                    // smsSent.
                    startCountdown()
                    return@setOnClickListener
                }
            }
            ToastUtils2.showJsonToast(this, R.raw.json_warning, getString(R.string.login_phone_error_tips))
        }

        // Confirm button click listener
        binding.confirm.setOnClickListener {
            // 保存当前选择的国内/国际号码类型
            BrandManager.internationalPhoneFlag().writeValue(binding.loginPhoneMerge.countryClyt.isShown)

            // this step is check sms_code
            val phoneNumberStr = binding.phone.text.toString().trim()
            // The code is trimmed; this handler does not check the button's enabled state again.
            viewModel.checkSms(phoneNumberStr, binding.verificationCode.text.toString().trim())
        }

        // Tab selection listener
        binding.loginTabMerge.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any tab whose text is not the domestic label shows the country row. Clearing the
                // fields below also clears the phone, which fires its watcher and recomputes the
                // buttons.
                binding.loginPhoneMerge.countryClyt.let { clyt ->
                    DialogUtils.setVisible(clyt, tab?.text.toString() != "国内号码")
                }
                binding.loginPhoneMerge.phoneInput.setText("")
                binding.loginPhoneMerge.countryCodeText.setText("请选择")
                binding.phone.text.clear()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        binding.loginPhoneMerge.countryClyt.setOnClickListener {
            val intent = Intent(this, CountryCodeActivity::class.java)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * reset app state
     */
    private fun resetAppState() {
        // resetAppState runs only after a successful number change.
        OnlyForTestActivity.resetTestSettings()
        UserManager.clearLoginState()
    }

    fun updateButtonStates() {
        // Confirm needs a valid phone length and a non-blank trimmed code.
        binding.confirm.isEnabled = isPhoneInputValid(binding.phone.text.length) && binding.verificationCode.text.toString().trim().isNotEmpty()

        val phoneNumberStr = binding.phone.text.toString().trim()

        // Check if button text is one of the expected states
        val buttonText = binding.sendCode.text.toString()
        // The send button is re-enabled only when its label is one of these idle texts. During the
        // countdown the label is the retry text, so typing cannot unlock it early.
        val isValidButtonText = buttonText == getString(R.string.zenvetia_activity_sign_in_next_step_button) ||
                buttonText == getString(R.string.confirm_account_resend) ||
                buttonText == getString(R.string.verify_phone_send_code)

        if (isPhoneInputValid(phoneNumberStr.length) && isValidButtonText) {
            binding.sendCode.isEnabled = true
            binding.sendCode.setTextColor(ContextCompat.getColor(this, R.color.color_value_ff7767))
        } else {
            binding.sendCode.isEnabled = false
            binding.sendCode.setTextColor(ContextCompat.getColor(this, R.color.color_value_cccccc))
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // Missing extras fall back to fixed defaults. The three parts are saved in the order
            // short, tel, name, joined by commas.
            val shortName = data?.getStringExtra("short") ?: "HK"
            val name = data?.getStringExtra("name") ?: "香港"
            val tel = data?.getStringExtra("tel") ?: "852"
            BrandManager.countryCodeSetting().write("$shortName,$tel,$name")
            binding.loginPhoneMerge.phoneInput.setText(name)
            binding.loginPhoneMerge.countryCodeText.setText("+$tel")
            // A country name is now set, so an international number may have just become valid.
            updateButtonStates()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must exist before observeViewModel and setupListeners reach its views.
        binding = ActivityChangePhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.change_phone_title))
        observeViewModel()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from touching the views of a destroyed screen.
        resendTimer?.cancel()
    }

    @SuppressLint("SetTextI18n")
    inner class ResendTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Each tick disables and greys the button again. The label shows whole seconds left,
            // so 42500 ms shows 42.
            binding.sendCode.isEnabled = false
            binding.sendCode.setTextColor(ContextCompat.getColor(this@ChangePhoneActivity, R.color.color_value_cccccc))
            binding.sendCode.text = getString(R.string.daily_retry, millisUntilFinished / 1000)
        }

        override fun onFinish() {
            // Re-enables the button whatever the phone field holds. Restoring
            // verify_phone_send_code puts the label back in the idle set, so updateButtonStates
            // controls the button again.
            binding.sendCode.isEnabled = true
            binding.sendCode.setTextColor(ContextCompat.getColor(this@ChangePhoneActivity, R.color.color_value_ff7767))
            binding.sendCode.text = getString(R.string.verify_phone_send_code)
        }
    }
}
