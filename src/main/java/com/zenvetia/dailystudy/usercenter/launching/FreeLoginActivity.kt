/*
 * Runs a login screen whose main path is phone number plus SMS code. It also links to password
 * login, WeChat login and a tourist entry that opens the home page. Tapping get-code validates the
 * phone and country, shows the loading dialog and asks the presenter to send a code; the LoginView
 * callbacks dismiss the dialog and start the 60-second resend countdown or open the next screen.
 * The text watchers and the protocol checkbox keep the login button in step with the inputs.
 * Protocol agreement is only enforced for channels listed in ChannelList; for any other channel it
 * always counts as agreed.
 */
package com.zenvetia.dailystudy.usercenter.launching

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.ChannelList
import com.zenvetia.calligraphy.base.FreeStudyBroadcastReceiver
import com.zenvetia.calligraphy.base.ProtocolViewModel
import com.zenvetia.calligraphy.base.WxTips
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.NavigationHelper
import com.zenvetia.calligraphy.utils.ScreenInfo
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.setVisible
import com.zenvetia.dailystudy.PrivacyAgreementDialog
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.ActivityFreeLoginBinding
import agreement.AgreementDialogBuilder
import prefs.countryCodePref
import prefs.countryCodeVisiblePref
import prefs.loginErrorPref

/**
 * 免密登录页面
 */
@Route(path = "/dailylogic/freeloginactivity")
class FreeLoginActivity : BaseSkipLoginActivity(), View.OnClickListener, LoginView, FreeStudyBroadcastReceiver.Listener {
    companion object {
    }

    /**
     * Request code matched in onActivityResult; both country-picker launches use it so their
     * results are handled the same way.
     */
    private val countryRequestCode = 9999
    /**
     * Length of the resend lockout; SmsCountDownTimer ticks once per 1000 ms within it.
     */
    private val countdownMillis = 60_000L
    private val wxAuthHelper: WxAuthHelper by lazy { WxAuthHelper(this) }
    /**
     * Lazy so the receiver is built on the first WeChat attempt; it reports back through onAction.
     */
    private val broadcastReceiver by lazy { FreeStudyBroadcastReceiver(this) }
    private val protocolViewModel: ProtocolViewModel by viewModels()

    private var isTouristComing = false

    /**
     * Created in onCreate; calls go through ?. so anything that runs before then is skipped rather
     * than crashing.
     */
    private var loginPresenter: LoginBasePresenter? = null
    private lateinit var binding: ActivityFreeLoginBinding
    /**
     * Shown before each presenter request and dismissed in the callbacks and in showError.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private var countDownTimer: SmsCountDownTimer? = null

    /**
     * Shared by the phone and code inputs, so typing in either one re-checks the login button.
     */
    private val phoneInputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val phoneLength = binding.etPhone.text.toString().trim().length
            // Attached to both inputs, so the code text is read from etVerificationCode. Login is enabled only with a
            // valid phone length, a code of exactly 4 characters and the protocol agreed.
            binding.btnSmsCode.isEnabled  = isPhoneInputValid(phoneLength) && (binding.etVerificationCode.text.length == 4) && isProtocolAgreed()
        }
    }

    private inner class SmsCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * millisUntilFinished / 1000 is integer division, so 59_400 ms left shows 59. The button
         * stays disabled for the whole countdown.
         */
        override fun onTick(millisUntilFinished: Long) {
            binding.tvGetVerifyCode.isEnabled = false
            binding.tvGetVerifyCode.text = HtmlCompat.fromHtml(
                getString(R.string.sms_code_countdown, millisUntilFinished / 1000),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }

        /**
         * Re-enables get-code with the resend label once the 60 s have passed.
         */
        override fun onFinish() {
            binding.tvGetVerifyCode.text = getString(R.string.sms_code_resend)
            binding.tvGetVerifyCode.isEnabled = true
        }
    }

    private fun startCountDown() {
        countDownTimer = SmsCountDownTimer(countdownMillis, 1000L).apply { start() }
    }

    /**
     * A getter, so each read builds a new watcher; only etPhone uses it. The clear button shows
     * only while the phone text is non-empty.
     */
    private val createClearWatcher: TextWatcher
        get() = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.ibClear.visibility = if (TextUtils.isEmpty(s)) GONE else VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {}
        }

    override fun onAuthSuccess() {
    }

    /**
     * Triggered after a send request that the click handler started with the loading dialog
     * visible.
     */
    override fun onSmsSent() {
        loadingDialog?.dismiss()
        startCountDown()
    }

    private fun openHomePage() {
        val commonIntent = NavigationHelper.createHomeIntent(this)
        startActivity(commonIntent)
    }

    /**
     * Registers for the WeChat login broadcast before showing the tips, so a result that comes
     * back through onAction can be caught.
     */
    private fun startWeChatLogin() {
        val intentFilter = IntentFilter("com.freestudy.app.ACTION_WE_CHAT_LOGIN")
        registerReceiver(broadcastReceiver, intentFilter)
        val wxTipText = getString(R.string.wx_app_not_installed_tips)
        WxTips.show(this, wxTipText)
        EventTracker.track("click_weixin3_icon", "cipher_loginpage")
    }

    private fun initLoadingDialog() {
        loadingDialog = LoadingDialog(this)
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // The app name is read at runtime and formatted into the tips string.
        binding.passwordFreeTips.text  = getString(R.string.free_password_tips, AndroidUtils.getAppName(this))
        // The WeChat entry stays visible unless AppConfig2 turns it off.
        if (!AppConfig2.isWxLoginVisible()) {
            binding.tvWxLogin .visibility = GONE
        }
        val channelName = DensityUtils2.getChannelName(this)
        // Channels in ChannelList show the protocol checkbox and linked text. The same check in
        // isProtocolAgreed decides whether the checkbox must be ticked.
        if (ChannelList.getChannels().contains(channelName)) {
            binding.checkProtocol .visibility = VISIBLE
            binding.protocolDesc  .visibility = VISIBLE
            setupProtocolText()
        }

    }

    /**
     * With the country row shown, a length of 7 to 13 and a chosen country name pass; for example,
     * 8 digits with a country passes and 14 fails. With the row hidden, any length of 11 or more
     * passes and 10 fails.
     */
    private fun isPhoneInputValid(phoneLength: Int): Boolean {
        val valid = if (binding.loginPhoneMerge.countryClyt .isShown) {
            val selectCountryCode = binding.loginPhoneMerge.tvCountryName  .text.toString()
            phoneLength in 7..13  && selectCountryCode.isNotEmpty()
        } else {
            phoneLength >= 11
        }
        return valid
    }

    private fun bindListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tvTourist.setOnClickListener(this)
        binding.ibClear .setOnClickListener(this)
        binding.btnSmsCode .setOnClickListener(this)
        binding.tvPasswordLogin.setOnClickListener(this)
        binding.tvWxLogin .setOnClickListener(this)
        binding.tvGetVerifyCode.setOnClickListener(this)
        // Ticking or unticking reruns the same check as phoneInputWatcher, so the button also
        // reacts to the checkbox and not only to typing.
        binding.checkProtocol .setOnCheckedChangeListener { _, _ ->
            val phoneLength = binding.etPhone.text.toString().trim().length
            val codeLength = binding.etVerificationCode.text.toString().trim().length
            binding.btnSmsCode .isEnabled = isPhoneInputValid(phoneLength) && (codeLength == 4) && isProtocolAgreed()
        }
        binding.etPhone.addTextChangedListener(createClearWatcher)
        binding.etPhone.addTextChangedListener(phoneInputWatcher)
        binding.etPhone.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> }
        // This second attachment is why the watcher reads both fields instead of the Editable it
        // is given.
        binding.etVerificationCode.addTextChangedListener(phoneInputWatcher)
        binding.loginTabMerge.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // setVisible gets true for every tab except the one labelled 国内号码; a null tab or
                // text is also not equal, so it gets true.
                binding.loginPhoneMerge.countryClyt.setVisible(tab?.text?.toString() != "国内号码")
                binding.loginPhoneMerge.tvCountryName.text = ""
                binding.loginPhoneMerge.tvCountryCode.text = "请选择"
                // Switching tabs resets the chosen country, both prefs and both inputs, so a
                // country or number from the other tab is never carried over.
                countryCodeVisiblePref.writeValue(false)
                countryCodePref.setValue("")
                binding.etPhone.text.clear()
                binding.etVerificationCode.text.clear()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Tapping the country row opens the picker; its result comes back in onActivityResult.
        binding.loginPhoneMerge.countryClyt.setOnClickListener {
            val intent = Intent(this, CountryCodeActivity::class.java)
            startActivityForResult(intent, countryRequestCode)
        }
    }

    private fun updateBackButton() {
        // A missing intent or extra both count as false, which hides the back arrow but keeps its
        // space.
        val showBack = intent?.getBooleanExtra("showBack", false) ?: false
        binding.ivBack  .visibility = if (showBack) VISIBLE else View.INVISIBLE
    }

    /**
     * If the intent has no extras, the !! throws inside try, only a log line is written and no
     * toast appears; an empty Toast extra also shows nothing.
     */
    private fun show403ErrorMessage() {
        //提示403错误信息
        var toastText = ""
        try {
            val data = intent.extras
            toastText = data!!.getString("Toast", "")
        } catch (e: Exception) {
            Log.e("FreeLoginActivity", "get403ErrorMessage error")
        }

        if (!TextUtils.isEmpty(toastText)) {
            ToastUtils2.showToast(applicationContext, toastText)
        }
    }

    /**
     * WeChat login that needs a phone binding continues in WxPhoneActivity with the login extras
     * attached.
     */
    override fun onNeedBindPhone() {
        loadingDialog?.dismiss()
        val intent = Intent(this, WxPhoneActivity::class.java)
        NavigationHelper.attachLoginExtra(this, intent)
        startActivity(intent)
    }

    fun isProtocolAgreed(): Boolean {
        val showProtocol = ChannelList.getChannels().contains(DensityUtils2.getChannelName(this))
        // Outside the listed channels the checkbox is hidden and never checked, so agreement has
        // to default to true.
        return if (showProtocol) binding.checkProtocol .isChecked else true
    }

    override fun onLoginFinished() {
        loadingDialog?.dismiss()
        openHomePage()
    }

    override fun onAction(msg: String?) {
        // A broadcast can arrive after the activity has started finishing; stopping here avoids
        // showing the dialog or starting login on a dead screen.
        if (isFinishing || isDestroyed) {
            return
        }
        // A null message is stored and sent to the presenter as an empty string.
        loginErrorPref.setValue(msg ?: "")
        loadingDialog?.show()
        loginPresenter?.loginByWeChat(msg ?: "")
        // unregisterReceiver throws if the receiver is not registered; onDestroy unregisters
        // again, so both calls are wrapped.
        runCatching { unregisterReceiver(broadcastReceiver)}
    }

    override fun showError(msg: String?) {
        loadingDialog?.dismiss()
        ToastUtils2.showWarning(this,  R.raw.json_warning, msg)
    }

    /**
     * Builds the agreement sentence with two tappable spans, one after the other. Each span starts
     * at the builder's length just before its name is appended, so the offsets stay right whatever
     * the app name is.
     */
    private fun setupProtocolText() {
        val spBuilder = SpannableStringBuilder()
        val agreePrefix = "已同意${AndroidUtils.getAppName(this)}APP"
        spBuilder.append(agreePrefix)
        // The service span covers the 8 characters of 《用户服务协议》, from the end of the prefix
        // onwards.
        val servicePrefixStart = spBuilder.length
        val serviceProtocolName = "《用户服务协议》"
        val serviceProtocolLength = serviceProtocolName.length
        spBuilder.append(serviceProtocolName)
        // 设置用户服务协议点击事件
        spBuilder.setSpan(
            PrivacyAgreementDialog.PrivacyLinkSpan(
                "#FE5441",
                 {
                    // If the URL has not loaded yet, a tap only asks the view model to refresh,
                    // and the user must tap again to see the dialog. The dialog title drops the
                    // book-title brackets.
                    val url = protocolViewModel.serviceUrl .value
                    if (!url.isNullOrEmpty()) {
                        AgreementDialogBuilder()
                            .setTitle(serviceProtocolName.removePrefix("《").removeSuffix("》"))
                            .setUrl(url)
                            .show()
                    } else {
                        protocolViewModel.refreshProtocols()
                    }
                }
            ),
            servicePrefixStart,
            servicePrefixStart + serviceProtocolLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val privacyPrefix = "和"
        spBuilder.append(privacyPrefix)
        // Starts after 和, so the span covers only the 6 characters of 《隐私政策》.
        val privacyPrefixStart = spBuilder.length
        val privacyProtocolName = "《隐私政策》"
        val privacyProtocolLength = privacyProtocolName.length
        spBuilder.append(privacyProtocolName)
        // 设置隐私政策点击事件
        spBuilder.setSpan(
            PrivacyAgreementDialog.PrivacyLinkSpan(
                "#FE5441",
                 {
                    val url = protocolViewModel.privacyUrl .value
                    if (!url.isNullOrEmpty()) {
                        AgreementDialogBuilder()
                            .setTitle(privacyProtocolName.removePrefix("《").removeSuffix("》"))
                            .setUrl(url)
                            .show()
                    } else {
                        protocolViewModel.refreshProtocols()
                    }
                }
            ),
            privacyPrefixStart,
            privacyPrefixStart + privacyProtocolLength,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
         // LinkMovementMethod is needed for the spans to receive taps; the transparent highlight
         // hides the selection colour on press.
         binding.protocolDesc .apply {
            text = spBuilder
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == countryRequestCode && resultCode == Activity.RESULT_OK) {
            // Each missing extra falls back to HK, 香港 and 852 on its own.
            val countryCode = data?.getStringExtra("short") ?: "HK"
            val countryName = data?.getStringExtra("name") ?: "香港"
            val phoneCode = data?.getStringExtra("tel") ?: "852"
            // Stored as short,tel,name: for example HK,852,香港, with +852 shown as the code.
            countryCodePref.setValue("$countryCode,$phoneCode,$countryName")
            binding.loginPhoneMerge.tvCountryName .text = countryName
            binding.loginPhoneMerge.tvCountryCode.text = "+$phoneCode"
        }
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.ib_clear ->
                binding.etPhone .text.clear()

            // The button is only enabled after the watcher checks, so this sends the trimmed phone
            // and code without checking them again.
            R.id.btn_sms_code -> {
                EventTracker.track("click_login_btn", "captcha_loginpage")
                val phone = binding.etPhone .text.toString().trim()
                val code = binding.etVerificationCode .text.toString().trim()
                loginPresenter?.loginByPhone(phone, code)
                EventTracker.track("click_login_captcha", "captcha_loginpage")
            }
            R.id.tv_password_login -> {
                val intent = Intent(this, PasswordLoginActivity::class.java)
                NavigationHelper.attachLoginExtra(this, intent)
                startActivity(intent)
                EventTracker.track("click_cipher1_icon", "captcha_loginpage")
            }
            R.id.tv_wx_login -> {
                // WeChat login is refused until the protocol is agreed, and that includes not
                // registering the receiver.
                if (!isProtocolAgreed()) {
                    ToastUtils2.showWarning(this,  R.raw.json_warning, "请同意隐私协议")
                    return
                }
                startWeChatLogin()
            }
            R.id.iv_back ->
                finish()
            R.id.tv_tourist -> {
                startActivity(NavigationHelper.createHomeIntent(this))
                EventTracker.track("click_visitor", "app")
            }

            R.id.tv_country_short -> {
                val intent = Intent(this, CountryCodeActivity::class.java)
                startActivityForResult(intent, countryRequestCode)
            }
            // The checks run in order and the first failure wins: protocol, empty phone, an
            // invalid domestic number (row GONE), and a foreign number with no stored country.
            R.id.tv_get_verify_code -> {
                if (!isProtocolAgreed()) {
                    ToastUtils2.showWarning(this,  R.raw.json_warning, "请同意隐私协议")
                    return
                }
                val phone = binding.etPhone .text.toString().trim()
                if (phone.isEmpty()) {
                    ToastUtils2.showWarning(this,  R.raw.json_warning, "请输入手机号")
                    binding.etPhone .setBackgroundResource(R.drawable.login_input_bg_wrong)
                } else if (binding.loginPhoneMerge.countryClyt .visibility == GONE
                    && !DensityUtils2.isValidPhone(phone)
                ) {
                    // The domestic check tests visibility == GONE while the foreign check uses
                    // isShown, which also needs every parent to be visible.
                    ToastUtils2.showWarning(this,  R.raw.json_warning, getString(R.string.login_phone_error_tips))
                    binding.etPhone .setBackgroundResource(R.drawable.login_input_bg_wrong)
                } else if (binding.loginPhoneMerge.countryClyt .isShown && countryCodePref.getValue().isEmpty()) {
                    ToastUtils2.showWarning(this,  R.raw.json_warning, "请选择国家/地区")
                    binding.loginPhoneMerge.countryClyt .setBackgroundResource(R.drawable.login_input_bg_wrong)
                }else {
                    // Records whether the foreign country row was in use when the code was
                    // requested.
                    countryCodeVisiblePref.writeValue(binding.loginPhoneMerge.countryClyt .isShown)
                    loadingDialog?.show()
                    loginPresenter?.sendSmsCode(phone)
                    binding.etPhone .setBackgroundResource(R.drawable.login_input_bg)
                    binding.loginPhoneMerge.countryClyt .setBackgroundResource(R.drawable.login_input_bg)
                }
                // This event fires on every attempt that gets past the protocol check, including
                // ones that fail validation.
                EventTracker.track("click_huoqucaptcha", "captcha_loginpage")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityFreeLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        loginPresenter = LoginBasePresenter(this)

        // These need binding, so they must run after inflation.
        setupViews()
        bindListeners()
        initLoadingDialog()
        show403ErrorMessage()
        updateBackButton()

        isTouristComing = intent?.getBooleanExtra("isTouristComing", false) ?: false
        // Sets this class as the login class only if none is set, so an earlier choice is kept.
        if (NavigationHelper.getLoginClass() == null) {
            NavigationHelper.setLoginClass(FreeLoginActivity::class.java)
        }
        val channelName = DensityUtils2.getChannelName(this)
        // Loads the protocol URLs only for channels that show the protocol text; the span taps
        // retry if the URLs are still empty.
        if (ChannelList.getChannels().contains(channelName)) {
            protocolViewModel.refreshProtocols()
        }
        // Moves the hint five screen widths along X over 300 ms. The update listener sets infinite
        // reverse repeat on the running animator on every frame.
        binding.ivHint.animate().apply {
            translationX(ScreenInfo.getWidth().toFloat() * 5)
            duration = 300L
            setUpdateListener {
                it.repeatCount = ValueAnimator.INFINITE
                it.repeatMode = ValueAnimator.REVERSE
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.ivHint.animate().cancel()
        countDownTimer?.cancel()
        // Needed in case WeChat login was started but no broadcast came back; runCatching covers
        // the case where onAction has already unregistered.
        runCatching { unregisterReceiver(broadcastReceiver) }
    }

    override fun onStart() {
        super.onStart()
        EventTracker.track("captcha_loginpage_show", "captcha_loginpage")
    }

    /**
     * lifecycleScope is cancelled when the activity is destroyed, so coroutines started through
     * this scope stop with the screen.
     */
    override fun scope(): LifecycleCoroutineScope = lifecycleScope

    override fun getContext(): Context = this
}
