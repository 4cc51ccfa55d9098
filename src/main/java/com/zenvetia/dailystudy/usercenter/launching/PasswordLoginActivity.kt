/*
 * Runs the password login screen, where a user signs in with a phone account and password, through
 * WeChat, or as a visitor. The activity reuses a layout it shares with the code-login screen,
 * hiding the parts it doesn't need in initViews and then wiring listeners that keep the login
 * button enabled only while account, password and agreement state are valid. Login requests go to
 * LoginBasePresenter, which calls back through the LoginView methods that dismiss the loading
 * dialog and navigate. WeChat login registers a broadcast receiver whose onAction callback hands
 * the received value to the presenter and then unregisters it.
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
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import viewbinding.ViewBindingDelegate
import com.google.android.material.tabs.TabLayout
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.ChannelList
import com.zenvetia.calligraphy.base.FreeStudyBroadcastReceiver
import com.zenvetia.calligraphy.base.ProtocolViewModel
import com.zenvetia.calligraphy.base.WxTips
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.NavigationHelper
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.PrivacyAgreementDialog
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.ActivityFreeLoginBinding
import agreement.AgreementDialogBuilder
import userstore.AuthStore
import user.UserManager

/**
 *  密码登陆
 */
class PasswordLoginActivity : BaseActivity(), LoginView, View.OnClickListener,
        FreeStudyBroadcastReceiver.Listener {
    val mViewBinding: ActivityFreeLoginBinding by ViewBindingDelegate(ActivityFreeLoginBinding::class.java, this)
    private var loginPresenter: LoginBasePresenter? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Request code for the country picker; onActivityResult only acts on results carrying this
     * code.
     */
    private val countryRequestCode = 9999
    /**
     * Mirrors the account field's focus so the text watcher shows the clear button only while the
     * account field is focused.
     */
    private var isAccountFocusChange = false
    /**
     * Lazily created once; the same instance is registered in startWeChatLogin and unregistered in
     * onAction and onDestroy.
     */
    private val broadcastReceiver by lazy { FreeStudyBroadcastReceiver(this) }
    private val protocolViewModel by viewModels<ProtocolViewModel>()

    /**
     * Shared by the account and password fields, so a change in either recomputes the clear button
     * and the login button's enabled state.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val account = mViewBinding.etAccount.text.toString().trim()
            val password = mViewBinding.etPassword.text.toString().trim()
            mViewBinding.ibClear.visibility = if (isAccountFocusChange && !TextUtils.isEmpty(account)) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // Example: on the overseas tab with a country chosen, a 6-character account keeps the
            // button disabled and a 7-character one enables it, provided the password is non-blank
            // and the agreement counts as accepted.
            mViewBinding.tvLogin.isEnabled =
                isAccountValid(account.length) && !TextUtils.isEmpty(password) && isProtocolAgreed()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private fun openHomePage() {
        val intent = NavigationHelper.createHomeIntent(this)
        startActivity(intent)
    }

    /**
     * The login does not finish here; once the receiver gets the broadcast it calls onAction,
     * which carries the login on.
     */
    private fun startWeChatLogin() {
        IntentFilter("com.freestudy.app.ACTION_WE_CHAT_LOGIN").also { intentFilter ->
            registerReceiver(broadcastReceiver, intentFilter)
        }
        WxTips.show(this, getString(R.string.wx_app_not_installed_tips))
        EventTracker.track("click_weixin3_icon", "cipher_loginpage")
    }

    /**
     * The presenter receives this activity as its LoginView, so its results come back through
     * showError, onNeedBindPhone and onLoginFinished, which dismiss this dialog.
     */
    private fun initPresenters() {
        loginPresenter = LoginBasePresenter(this)
        loadingDialog = LoadingDialog(this)
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        mViewBinding.tvTips.text = getString(R.string.free_password_tips, AndroidUtils.getAppName(this))
        // The WeChat entry is hidden entirely when the config turns it off, so its click branch is
        // never reached.
        if (!AppConfig2.isWxLoginVisible()) {
            mViewBinding.tvWxLogin.visibility = View.GONE
        }
        mViewBinding.etVerificationCode.visibility = View.GONE
        mViewBinding.etPassword.visibility = View.VISIBLE
        mViewBinding.tvForgetPassword.visibility = View.VISIBLE
        // The layout is shared with the SMS-code screen: its own phone field, button and tabs give way.
        mViewBinding.etPhone.visibility = View.GONE
        mViewBinding.etAccount.visibility = View.VISIBLE
        mViewBinding.tvGetVerifyCode.visibility = View.GONE
        mViewBinding.btnSmsCode.visibility = View.GONE
        mViewBinding.tvLogin.visibility = View.VISIBLE
        mViewBinding.tvPasswordLogin.visibility = View.GONE
        mViewBinding.loginTabMerge.root.visibility = View.GONE
        mViewBinding.vTab.root.visibility = View.VISIBLE
        mViewBinding.tvLogin.text = "开启学习之旅"
        mViewBinding.tvVerificationCodeLogin.text = "验证码登录"
        mViewBinding.tvVerificationCodeLogin.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.activity_free_login_icon_verifycode_login, 0, 0)

        // The same channel check gates isProtocolAgreed and the protocol refresh in onCreate;
        // outside these channels the checkbox stays hidden and never blocks login.
        if (ChannelList.getChannels().contains(DensityUtils2.getChannelCode(this))) {
            mViewBinding.checkProtocol.visibility = View.VISIBLE
            mViewBinding.protocolDesc.visibility = View.VISIBLE
            setupProtocolText()
        }
    }

    // Overseas numbers need 7 to 13 digits and a chosen country, mainland numbers at least 11 digits
    private fun isAccountValid(length: Int): Boolean {
        // isShown is true only when the country row and all its ancestors are visible, and the tab
        // listener toggles that row.
        return if (mViewBinding.loginPhoneMerge.countryClyt.isShown) {
            length in 7..13 && mViewBinding.loginPhoneMerge.tvCountryName.text.toString().isNotEmpty()
        } else {
            length >= 11
        }
    }

    private fun bindListeners() {
        with(mViewBinding) {
            ibClear.setOnClickListener(this@PasswordLoginActivity)
            tvForgetPassword.setOnClickListener(this@PasswordLoginActivity)
            tvWxLogin.setOnClickListener(this@PasswordLoginActivity)
            tvTourist.setOnClickListener(this@PasswordLoginActivity)
            etAccount.addTextChangedListener(textWatcher)
            etPassword.addTextChangedListener(textWatcher)
            // Ticking the box changes no text, so the text watcher would not run; this repeats its
            // enabling rule.
            checkProtocol.setOnCheckedChangeListener { _, _ ->
                val account = etAccount.text.toString().trim()
                val password = etPassword.text.toString().trim()
                tvLogin.isEnabled =
                    isAccountValid(account.length) && !TextUtils.isEmpty(password) && isProtocolAgreed()
            }
            // Only the account field updates the shared focus flag; the text watcher reads it on
            // later edits.
            etAccount.setOnFocusChangeListener { v, hasFocus ->
                isAccountFocusChange = hasFocus
                val account = etAccount.text.toString().trim()
                ibClear.visibility = if (hasFocus && !TextUtils.isEmpty(account)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            etPassword.setOnFocusChangeListener { v, hasFocus ->
                cbShowPassword.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            }
            // The cursor position is saved before the transformation method is swapped and
            // restored afterwards, so revealing or hiding the password keeps the caret where the
            // user left it.
            cbShowPassword.setOnCheckedChangeListener { _, _ ->
                val index = etPassword.selectionEnd
                if (cbShowPassword.isChecked) {
                    etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                etPassword.setSelection(index)
            }
            // The chosen country arrives in onActivityResult under countryRequestCode.
            loginPhoneMerge.countryClyt.setOnClickListener {
                val intent = Intent(this@PasswordLoginActivity, CountryCodeActivity::class.java)
                startActivityForResult(intent, countryRequestCode)
            }
            tvLogin.setOnClickListener {
                EventTracker.track("click_login_cipher", "cipher_loginpage")
                val account = etAccount.text.toString().trim()
                val password = etPassword.text.toString().trim()
                // Checks run in order: agreement first, then phone format only when the country
                // row is gone (mainland), so overseas accounts skip isPhoneNumber and rely on the
                // length rule alone.
                if (!isProtocolAgreed()) {
                    ToastUtils2.showToast(this@PasswordLoginActivity, R.raw.json_warning, "请同意隐私协议")
                } else if (loginPhoneMerge.countryClyt.visibility == View.GONE && !DensityUtils2.isPhoneNumber(account)) {
                    ToastUtils2.showToast(this@PasswordLoginActivity, R.raw.json_warning, getString(R.string.login_phone_error_tips))
                } else {
                    // The overseas flag is stored before the request so it matches the tab in use
                    // at login time.
                    UserManager.overseasPhone().setValue(loginPhoneMerge.countryClyt.isShown)
                    loadingDialog?.show()
                    loginPresenter?.loginByPassword(account, password)
                }
            }
            tvVerificationCodeLogin.setOnClickListener {
                EventTracker.track("click_cipher2_icon", "cipher_loginpage")
                // Only closes this screen and does not start a code-login screen itself.
                finish()
            }
            //false 代表国内，true代表国外
            mViewBinding.vTab.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Any tab whose text is not "国内号码" reveals the country row; every switch also
                    // clears the chosen country, the area label, the stored flag, the stored code
                    // and the typed account, so nothing from the other tab is carried over.
                    DialogUtils.setVisible(loginPhoneMerge.countryClyt, tab?.text.toString() != "国内号码")
                    loginPhoneMerge.tvCountryName.setText("")
                    loginPhoneMerge.tvAreaCode.text = "请选择"
                    UserManager.overseasPhone().setValue(false)
                    UserManager.countryCode().setValue("")
                    mViewBinding.etAccount.text.clear()
                    mViewBinding.etVerificationCode.text.clear()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            })
        }
    }

    /**
     * Reached when the presenter asks for a phone to be bound; the extra attached by
     * NavigationHelper is forwarded to the binding screen.
     */
    override fun onNeedBindPhone() {
        loadingDialog?.dismiss()
        val intent = Intent(this, WxPhoneActivity::class.java)
        NavigationHelper.attachLoginExtra(this, intent)
        startActivity(intent)
    }

    /**
     * Outside the listed channels the agreement always counts as accepted; inside them it follows
     * the checkbox.
     */
    fun isProtocolAgreed() = if (ChannelList.getChannels().contains(DensityUtils2.getChannelCode(this))) mViewBinding.checkProtocol.isChecked else true

    /**
     * The argument is stored as the WeChat auth code and used for the WeChat login, with null
     * turned into an empty string; nothing runs once the activity is finishing or destroyed.
     */
    override fun onAction(errMsg: String?) {
        if (isFinishing || isDestroyed) return
        AuthStore.wxAuthCode().setValue(errMsg ?: "")
        loadingDialog?.show()
        loginPresenter?.loginByWeChat(errMsg ?: "")
        // runCatching absorbs the IllegalArgumentException Android throws when the receiver is not
        // registered, for example when onDestroy later unregisters it again.
        kotlin.runCatching { unregisterReceiver(broadcastReceiver) }
    }

    override fun showError(msg: String?) {
        loadingDialog?.dismiss()
        ToastUtils2.showToast(this, R.raw.json_warning, msg)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Missing extras fall back to the stored defaults; extras short "HK", tel "852" and name
        // "香港" are stored as "HK,852,香港" and the area label becomes "+852".
        if (requestCode == countryRequestCode && resultCode == Activity.RESULT_OK) {
            val shortCode = data?.getStringExtra("short") ?: "HK"
            val countryName = data?.getStringExtra("name") ?: "香港"
            val areaCode = data?.getStringExtra("tel") ?: "852"
            UserManager.countryCode().setValue("${shortCode},${areaCode},${countryName}")
            mViewBinding.loginPhoneMerge.tvCountryName.text = countryName
            mViewBinding.loginPhoneMerge.tvAreaCode.text = "+$areaCode"
            val account = mViewBinding.etAccount.text.toString().trim()
            val password = mViewBinding.etPassword.text.toString().trim()
            // A country was just chosen, so the overseas length range 7..13 is applied directly
            // instead of going through isAccountValid.
            mViewBinding.tvLogin.isEnabled =
                    account.length in 7..13 && !TextUtils.isEmpty(password) && isProtocolAgreed()
        }
    }

    /**
     * Handles only the views that bindListeners registers with this activity as click listener;
     * other ids fall through.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_clear -> {
                mViewBinding.etAccount.text.clear()
            }
            R.id.tv_forget_password -> {
                // The true flag and the login extra go to the reset-password screen; what they
                // change there is decided by that screen.
                startActivity(ForgetPassWordActivity.createIntent(this, true).also { NavigationHelper.attachLoginExtra(this, it) })
            }
            R.id.tv_wx_login -> {
                // WeChat login is refused, with the same toast as the login button, until the
                // agreement counts as accepted.
                if (!isProtocolAgreed()) {
                    ToastUtils2.showToast(this, R.raw.json_warning, "请同意隐私协议")
                    return
                }
                startWeChatLogin()
            }
            // Visitor mode opens the home screen without finishing this one.
            R.id.tv_tourist -> {
                startActivity(NavigationHelper.createHomeIntent(this))
                EventTracker.track("click_visitor", "app")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Initialise the view binding before super.onCreate
        mViewBinding
        // initViews runs before bindListeners so the visibility changes made there don't trigger
        // listener logic, and the presenter is created last; the click handlers use safe calls, so
        // a missing presenter only skips the request.
        super.onCreate(savedInstanceState)
        initViews()
        bindListeners()
        initPresenters()
        if (ChannelList.getChannels().contains(DensityUtils2.getChannelCode(this))) {
            // The agreement URLs are fetched up front only where the protocol text is shown; the
            // span clicks refetch if they are still empty.
            protocolViewModel.refreshProtocols()
        }

        mViewBinding.ivGuide.animate().apply {
            // The offset is five density-independent pixels converted to pixels, e.g. 15 px at
            // density 3, reached in 300 ms.
            translationX(DensityUtils.ScreenInfo.getDensity() * 5f).duration = 300
            // The update listener turns the one-shot slide into an endless back-and-forth by
            // setting repeat mode on the underlying animator.
            setUpdateListener { animator ->
                animator.repeatCount = ValueAnimator.INFINITE
                animator.repeatMode = ValueAnimator.REVERSE
            }
        }.start()
    }

    override fun onDestroy() {
        // The endless animation is cancelled so it stops updating the guide view after the screen
        // is gone.
        mViewBinding.ivGuide.animate().cancel()
        super.onDestroy()
        kotlin.runCatching { unregisterReceiver(broadcastReceiver) }
    }

    override fun onStart() {
        super.onStart()
        EventTracker.track("cipher_loginpage_show", "cipher_loginpage")
    }

    /**
     * Builds the agreement sentence with two clickable spans; each start offset is captured before
     * its title is appended, so each span covers exactly that title.
     */
    fun setupProtocolText() {
        val spannable = SpannableStringBuilder().apply {
            append("已同意" + AndroidUtils.getAppName(this@PasswordLoginActivity) + "APP")
            val start = length

            val SERVICE_TEXT_TITLE = "《用户服务协议》"
            append(SERVICE_TEXT_TITLE)
            setSpan(
                PrivacyAgreementDialog.PrivacyLinkSpan("#FE5441") {
                    // While the URL is not yet loaded a click only triggers a refresh, so the
                    // dialog opens on a later click once the value arrives.
                    if (protocolViewModel.serviceUrl.value.isNullOrEmpty()) {
                        protocolViewModel.refreshProtocols()
                    } else {
                        // The dialog title is the agreement name with its surrounding brackets
                        // removed.
                        AgreementDialogBuilder()
                            .setTitle(SERVICE_TEXT_TITLE.removePrefix("《").removeSuffix("》"))
                            .setUrl(protocolViewModel.serviceUrl
                                .value!!)
                            .show()
                    }

                },
                start,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // The joining word sits between the spans and carries no click handler.
            append("和")
            val start2 = length

            val PRIVACY_TEXT_TITLE = "《隐私政策》"
            append(PRIVACY_TEXT_TITLE)
            setSpan(
                PrivacyAgreementDialog.PrivacyLinkSpan("#FE5441") {
                    // Same load-then-open rule as the service agreement, but for the privacy
                    // policy URL.
                    if (protocolViewModel.privacyUrl.value.isNullOrEmpty()) {
                        protocolViewModel.refreshProtocols()
                    } else {
                        AgreementDialogBuilder()
                            .setTitle(PRIVACY_TEXT_TITLE.removePrefix("《").removeSuffix("》"))
                            .setUrl(protocolViewModel.privacyUrl
                                .value!!)
                            .show()
                    }

                },
                start2,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        mViewBinding.protocolDesc.apply {
            text = spannable
            // LinkMovementMethod is needed for the spans to receive clicks; the transparent
            // highlight hides the press colour.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * The presenter can report this, but the screen takes no action; login completion arrives
     * through onLoginFinished.
     */
    override fun onAuthSuccess() {
    }

    /**
     * The login flow ends here: the dialog is dismissed and the home screen opened, while this
     * activity is not finished.
     */
    override fun onLoginFinished() {
        loadingDialog?.dismiss()
        openHomePage()
    }

    /**
     * No code is sent from this screen, so this LoginView callback does nothing.
     */
    override fun onSmsSent() {
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Hands the presenter this activity's lifecycleScope, which is cancelled when the activity is
     * destroyed.
     */
    override fun scope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    companion object
}
