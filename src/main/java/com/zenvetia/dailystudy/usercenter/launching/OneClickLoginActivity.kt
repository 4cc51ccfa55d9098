/*
 * Shows the JVerification one-click login page in a fullscreen, title-less activity and sends the
 * user either to the home screen or to FreeLoginActivity. onCreate waits 300 ms and then calls
 * startLoginAuth, which checks the SDK, installs the custom page from buildAuthUiConfig and calls
 * loginAuth. On a token, its VerifyListener hands the login to LoginBasePresenter with this
 * activity as the LoginView. Navigation starts from the activity found above otherLoginButton in
 * the view tree when there is one, so that view is kept as a field and cleared in onDestroy.
 */
package com.zenvetia.dailystudy.usercenter.launching

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.PrivacyBean
import cn.jiguang.verifysdk.api.VerifyListener
import com.zenvetia.calligraphy.base.ProtocolViewModel
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.EventTracker
import login.LoginNavigator
import com.zenvetia.calligraphy.utils.ToastUtils2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import com.alibaba.android.arouter.launcher.ARouter
import res.R

/**
 * 一键登录页面
 */
class OneClickLoginActivity : BaseSkipLoginActivity(), LoginView {
    /**
     * Set to true on auth page event 6 and back to false on event 7.
     */
    private var authEventFlag = false

    //自定义的其他登录方式按钮
    private var otherLoginButton: AppCompatTextView? = null

    //获取协议viewmodel
    private val protocolViewModel by viewModels<ProtocolViewModel>()

    override fun scope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    override fun getContext(): Context {
        return this
    }

    override fun onSmsSent() {
    }

    /**
     * The guard keeps a late presenter callback from navigating once this activity is finishing or
     * destroyed.
     */
    override fun onLoginFinished() {
        if (isFinishing || isDestroyed) {
            return
        }
        resetAuthState()
        goToHome()
    }

    override fun onNeedBindPhone() {
    }

    override fun onAuthSuccess() {
    }

    /**
     * Uses closePage = true and showBack = true, so the SDK page is dismissed and this activity
     * finishes after FreeLoginActivity starts.
     */
    override fun showError(errorMessage: String?) {
        resetAuthState()
        ToastUtils2.show(this, getString(R.string.daily_a_key_login_fail))
        goToFreeLogin(closePage = true, showBack = true)
    }


    /**
     * Falls back to this activity when the custom button has no activity above it. Because
     * isAutoFinish is false, the SDK page has to be dismissed here by hand.
     */
    private fun goToHome() {
        val hostActivity = findHostActivity() ?: this
        ARouter.getInstance().build("/app/HomeActivity").navigation(hostActivity)
        JVerificationInterface.dismissLoginAuthActivity()
        finish()
    }

    /**
     * requestWindowFeature must run before any content is set, so both window calls come ahead of
     * super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        showErrorToast()
        // buildAuthUiConfig reads the protocol URLs by their current value, so the privacy links
        // get whatever refreshProtocols has stored by the time the delayed startLoginAuth runs.
        protocolViewModel.refreshProtocols()

        // lifecycleScope cancels this job if the activity is destroyed within the 300 ms, and
        // startLoginAuth then never runs.
        lifecycleScope.launch {
            delay(300)
            startLoginAuth()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here on findHostActivity returns null, and callers use this activity instead.
        otherLoginButton = null
    }


    override fun onStart() {
        super.onStart()
        EventTracker.track(
            "localNum_loginpage",
            "localNum_loginpage"
        )
    }

    @SuppressLint("SetTextI18n")
    private fun startLoginAuth() {
        val verifyEnable = JVerificationInterface.checkVerifyEnable(this) &&
                JVerificationInterface.isInitSuccess()
        // No auth page exists yet, so nothing is dismissed; showBack = true still finishes this
        // activity after FreeLoginActivity starts.
        if (!verifyEnable) {
            goToFreeLogin(closePage = false, showBack = true)
            return
        }

        val uiConfig = buildAuthUiConfig()
        JVerificationInterface.setCustomUIWithConfig(uiConfig)

        val loginSettings = LoginSettings().apply {
            // The SDK page stays open after a result, which is why goToHome and goToFreeLogin call
            // dismissLoginAuthActivity themselves.
            isAutoFinish = false
            timeout = 15000

            authPageEventListener = object : AuthPageEventListener() {
                override fun onEvent(cmd: Int, message: String?) {
                    // Only codes 2, 6 and 7 have side effects: 2 posts OneClickLoginEvent, and 6
                    // and 7 set or clear authEventFlag.
                    when (cmd) {
                        1 -> getString(R.string.daily_authorization_close_enent)
                        2 -> {
                            getString(R.string.daily_authorization_open_event)
                            EventBus.getDefault().post(OneClickLoginEvent)

                        }
                        3 -> getString(R.string.daily_one_click_event1)
                        4 -> getString(R.string.daily_one_click_event2)
                        5 -> getString(R.string.daily_one_click_event3)
                        6 -> {
                            getString(R.string.daily_one_click_event4)
                            authEventFlag = true
                        }
                        7 -> {
                            getString(R.string.daily_one_click_event5)
                            authEventFlag = false
                        }
                        8 -> getString(R.string.daily_one_click_event6)
                    }
                }
            }
        }

        JVerificationInterface.loginAuth(
            this,
            loginSettings,
            object : VerifyListener {
                override fun onResult(
                    code: Int,
                    loginToken: String?,
                    operator: String?,
                    operatorReturn: JSONObject?
                ) {
                    Log.e(
                        "oneClickLogin",
                        "code=$code, operator=$operator, operatorReturn=$operatorReturn"
                    )
                    // The SDK can call back after this activity is closing; such results are
                    // dropped.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    when (code) {
                        // 点击本机号一键登录的结果; the presenter takes this activity as its LoginView, and
                        // the token is asserted non-null here.
                        6000 -> {
                            //点击本机号一键登录
                            EventTracker.track(
                                "click_login_btn",
                                "localNum_loginpage"
                            )

                            val presenter = LoginBasePresenter(this@OneClickLoginActivity)
                            presenter.oneKeyLogin(loginToken!!)

                            // Shows loading only while the custom button sits under an activity.
                            onLoginTokenReceived()
                        }

                        // Finishes only this activity; the SDK page is not dismissed on this path.
                        6002 -> finish()

                        else -> {
                            ToastUtils2.show(
                                applicationContext,
                                getString(R.string.daily_a_key_login_fail)
                            )
                                // Any code other than 6000 or 6002 ends here: the SDK page is
                                // dismissed and this activity finishes.
                                goToFreeLogin(closePage = true, showBack = true)
                        }
                    }
                }
            }
        )

    }

    /**
     * hostActivity works only as a presence check: with otherLoginButton null or detached, nothing
     * is shown.
     */
    private fun onLoginTokenReceived() {
        val hostActivity = findHostActivity() ?: return
        showLoading()
    }

    /**
     * Adds two custom views to the SDK page: a fallback button and a tip image. Offsets are fixed
     * numbers, and the fallback button's 316 width matches setLogBtnWidth(316). The login button
     * starts at 313 with a height of 40 and ends at 353, so the button's 363 top margin leaves a
     * 10-unit gap if both are measured from the page top in dp.
     */
    private fun buildAuthUiConfig(): JVerifyUIConfig {
        val builder = JVerifyUIConfig.Builder().apply {
            // 其他登录方式按钮
            val otherBtn = AppCompatTextView(this@OneClickLoginActivity).apply {
                // 文案
                text = context.getString(R.string.daily_change_other_login_way)

                textSize = 16f
                setTextColor(ContextCompat.getColor(this@OneClickLoginActivity, R.color.color_value_999999))
                setBackgroundResource(R.drawable.other_login_btn_bg)

                gravity = Gravity.CENTER
                val btnWidthDp = 316
                val btnHeightDp = 40
                val params = RelativeLayout.LayoutParams(
                    DensityUtils2.dpToPx(applicationContext, btnWidthDp.toFloat()).toInt(),
                    DensityUtils2.dpToPx(applicationContext, btnHeightDp.toFloat()).toInt(),
                )
                val btnTopMarginDp = 363
                params.setMargins(
                    0,
                    DensityUtils2.dpToPx(applicationContext, btnTopMarginDp.toFloat()).toInt(),
                    0,
                    0
                )
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams = params
            }
            // Kept so findHostActivity can walk up from it once the SDK has attached it to its
            // page.
            otherLoginButton = otherBtn

            val tip = ImageView(this@OneClickLoginActivity).apply {
                setImageResource(R.drawable.login_new_user_tips)
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    val marginStartDp = 25
                    val marginTopDp = 15
                    // The scale is multiplied by the dp value and truncated: a scale of 2.75 gives
                    // 25 × 2.75 = 68.75, which becomes 68 px.
                    setMargins((DensityUtils.ScreenInfo.scale() * marginStartDp).toInt(),
                        (DensityUtils.ScreenInfo.scale() * marginTopDp).toInt(),
                        0, 0)
                }
            }


            // Image settings here and below take drawable names as strings, not resource ids.
            setAuthBGImgPath("one_click_login_bg")

            setNavHidden(true)

            // Logo
            setLogoWidth(80)
            setLogoHeight(80)
            setLogoImgPath("login_logo")
            setLogoOffsetY(144)

            // 手机号
            setNumberColor(Color.parseColor("#333333"))
            setNumberSize(18)
            setNumberTextBold(true)
            setNumFieldOffsetY(258)

            // 标语
            setSloganTextColor(Color.parseColor("#888888"))
            setSloganTextSize(12)
            setSloganOffsetY(283)

            // 本机号登录按钮
            setLogBtnText(getString(R.string.daily_this_phone_login))
            setLogBtnTextSize(16)
            setLogBtnTextColor(Color.WHITE)
            setLogBtnImgPath("one_click_login_btn_bg")
            setLogBtnOffsetY(313)
            setLogBtnHeight(40)
            setLogBtnWidth(316)
            // 协议
            val privacyList = listOf(
                PrivacyBean(
                    getString(R.string.daily_service_agreement),
                    protocolViewModel.serviceUrl.value,
                    "、"
                ),
                PrivacyBean(
                    getString(R.string.daily_privacy_policy),
                    protocolViewModel.privacyUrl.value,
                    getString(R.string.daily_and_txt)
                )
            )
            // The third PrivacyBean argument is the separator text: "、" for the service agreement
            // and the "and" string for the privacy policy.
            setPrivacyNameAndUrlBeanList(privacyList)
            setAppPrivacyColor(Color.parseColor("#888888"),Color.parseColor("#FF9335"))
            // This hint is what the SDK shows when login is tapped while the agreement box is
            // still unchecked.
            enableHintToast(true, ToastUtils2.buildHint(this@OneClickLoginActivity, getString(R.string.check_the_agreement_first)))

            setPrivacyText(getString(R.string.daily_has_agreed), "")
            setPrivacyCheckboxSize(16)
            setPrivacyTextSize(15)
            // The checkbox starts unchecked, so the user has to tick it before one-click login
            // goes ahead.
            setPrivacyState(false)


            setPrivacyWithBookTitleMark(true)
            setPrivacyOffsetX(25)
            setUncheckedImgPath("agreement_icon_unselect")


            setCheckedImgPath("agreement_icon_selected")



            // The fallback button calls goToFreeLogin(false, false), which keeps both the SDK page
            // and this activity alive and sets this class as the back target.
            addCustomView(otherBtn, false) { _, _ ->
                goToFreeLogin(closePage = false, showBack = false)
            }
            addCustomView(tip, false, null)

        }
        return builder.build()
    }

    /**
     * Posts OneClickLoginEvent, starts FreeLoginActivity and then applies the flags. closePage
     * dismisses the SDK page. showBack = true clears the back target and finishes this activity,
     * while false sets the back target before the start. The "showBack" extra gets the inverse, so
     * showBack = true puts false into the intent.
     */
    private fun goToFreeLogin(closePage: Boolean, showBack: Boolean) {
        EventBus.getDefault().post(OneClickLoginEvent)
        val hostActivity = findHostActivity() ?: this

        val intent = Intent(this, FreeLoginActivity::class.java)
        LoginNavigator.prepare(this, intent)
        intent.putExtra("showBack", !showBack)

        if (!showBack) {
            LoginNavigator.setBackTarget(OneClickLoginActivity::class.java)

        }

        hostActivity.startActivity(intent)

        if (closePage) {
            JVerificationInterface.dismissLoginAuthActivity()
        }
        if (showBack){
            LoginNavigator.setBackTarget(null)
            finish()
        }
    }

    /**
     * With no extras, the !! throws and the catch leaves errorMessage empty, so no toast is shown.
     */
    private fun showErrorToast() {
        var errorMessage = ""
        try {
            errorMessage = intent.extras!!.getString("Toast", "")
        } catch (e: Exception) {
            Log.e("", "get403ErrorMessage error")
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils2.show(applicationContext, errorMessage)
        }
    }

    /**
     * Called before leaving on both success and error, so the loading shown in
     * onLoginTokenReceived does not stay up.
     */
    private fun resetAuthState() {
        hideLoading()
    }

    /**
     * Checks only the parents' contexts, never the button's own context, and returns the first
     * Activity found. It returns null when the button is null or unattached, or when no parent has
     * an Activity context.
     */
    private fun findHostActivity(): Activity? {
        var view: View? = otherLoginButton
        while (view?.parent != null && view?.parent is ViewGroup) {
            val parent = view.parent as ViewGroup
            val context = parent.context
            if (context is Activity) return context
            view = parent
        }
        return null
    }
}
