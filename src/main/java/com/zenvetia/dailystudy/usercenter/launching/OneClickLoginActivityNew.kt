/*
 * Runs a carrier one-click login built on the JVerification SDK, with a WeChat path and a fallback
 * to a separate free-login screen. onCreate shows a blank white view, registers a receiver for
 * WeChat login broadcasts, refreshes protocol links, and after 300 ms opens the SDK auth page,
 * whose layout and extra views come from buildAuthUiConfig. SDK page events keep privacyChecked in
 * step with the agreement checkbox, and the loginAuth callback routes a token to
 * LoginBasePresenter, finishes, or falls back to free login. moreLoginView is shared state: it
 * sits inside the SDK page and is also used to find that page's Activity for navigation.
 */
package com.zenvetia.dailystudy.usercenter.launching

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.PrivacyBean

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.base.WxTips
import com.zenvetia.calligraphy.base.FreeStudyBroadcastReceiver
import com.zenvetia.calligraphy.base.ProtocolViewModel
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import login.LoginNavigator
import com.zenvetia.calligraphy.utils.ToastUtils2

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import account.BrandManager
import user.UserManager

import common.R as CommonR
import daily.R

@Route(path = "/dailylogic/OneClickLoginActivity")
class OneClickLoginActivityNew : BaseSkipLoginActivity(), LoginView, FreeStudyBroadcastReceiver.Listener {

    private val protocolViewModel: ProtocolViewModel by viewModels()
    /**
     * Built with this activity as its listener. It is registered in onCreate and unregistered both
     * after onAction handles a token and in onDestroy, so each unregister is wrapped in
     * runCatching because a second unregister throws.
     */
    private val freeStudyReceiver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FreeStudyBroadcastReceiver(this) }
    /**
     * Only the WeChat path uses this instance; the one-click success branch builds its own
     * presenter.
     */
    private val loginHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginBasePresenter(this) }

    /* ---------------- 视图 ---------------- */
    private var moreLoginView: MoreLoginView? = null

    /**
     * Offsets are in dp scaled by DensityUtils.density(): at density 3 the margins come to 246 px
     * left and 819 px top. One lazy instance is reused, so every config build attaches the same
     * view.
     */
    private val fudaiIcon by lazy {
        ImageView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins((DensityUtils.density() * 82).toInt(), (DensityUtils.density() * 273).toInt(), 0, 0)
            }
        }
    }

    /**
     * Sits slightly right of and below the fudai icon (117/279 dp against 82/273 dp), and like it
     * is a single lazy instance.
     */
    private val tipsIcon by lazy {
        ImageView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins((DensityUtils.density() * 117).toInt(), (DensityUtils.density() * 279).toInt(), 0, 0)
            }
        }
    }

    /**
     * Mirrors the SDK agreement checkbox. Page events 6 and 7 set and clear it; it seeds
     * setPrivacyState on each config build and blocks the WeChat button while false.
     */
    private var privacyChecked = false

    /**
     * The app label, appended to the agreement sentence shown under the login button.
     */
    private val appName: String by lazy {
        val applicationInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo
        resources.getString(applicationInfo.labelRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screen itself only shows plain white; the visible login UI is the SDK's own auth
        // page opened later.
        val rootView = View(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.WHITE)
        }
        setContentView(rootView)
        super.onCreate(savedInstanceState)
        // Not exported, so only broadcasts sent from inside this app reach the WeChat login
        // receiver.
        ContextCompat.registerReceiver(
            this,
            freeStudyReceiver,
            IntentFilter("com.freestudy.app.ACTION_WE_CHAT_LOGIN"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        showErrorToast()
        protocolViewModel.refreshProtocols()
        // Launched in lifecycleScope, so if the activity is destroyed within the 300 ms the auth
        // page is never requested.
        lifecycleScope.launch {
            delay(300)
            startOneClickLogin()
        }
        // Posted on the icon's own queue rather than run at once; the icon is not yet part of any
        // layout at this point.
        fudaiIcon.post { startIconAnimation() }
    }

    override fun onDestroy() {
        super.onDestroy()
        moreLoginView = null
        // Stops the looping fudai animation started in startIconAnimation.
        fudaiIcon.animate().cancel()
        kotlin.runCatching {
            unregisterReceiver(freeStudyReceiver)
        }
    }

    override fun onStart() {
        super.onStart()
        // Fires on every onStart, so coming back from another screen counts as a new page view.
        EventTracker.track("localNum_loginpage", "localNum_loginpage")
    }

    /* ---------------- 一进来就处理 403 提示 ---------------- */
    private fun showErrorToast() {
        // Null extras make the !! throw, which lands in the catch and yields an empty string; a
        // missing "Toast" key also yields "", so nothing is shown.
        val errorMsg = try {
            intent.extras!!.getString("Toast", "")
        } catch (e: Exception) {
            Log.e("", "get403ErrorMessage error"); ""
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils2.show(applicationContext, errorMsg)
        }
    }

    /* ---------------- 极光一键登录入口 ---------------- */
    private fun findHostActivity(): Activity? {
        // moreLoginView is created with this activity as context, but its parents belong to the
        // SDK auth page. Walking up returns the first parent whose context is an Activity. It is
        // null before the page is built, after onDestroy, or when the view is detached, and
        // callers then fall back to this.
        var parent = moreLoginView?.parent
        while (parent is ViewGroup) {
            val ctx = parent.context
            if (ctx is Activity) return ctx
            parent = parent.parent
        }
        return null
    }

    private fun buildAuthUiConfig(): JVerifyUIConfig {
        val builder = JVerifyUIConfig.Builder()

        // 1. 自定义 Activity 内容（这里展示"更多登录方式"）
        moreLoginView = MoreLoginView(this).create().bindActions(
            onFreeLogin = {
                EventTracker.track("202", "localNum_loginpage")
                goToFreeLogin(false, showBackBtn = false)
            },
            onWxLogin = {
                EventTracker.track("203", "localNum_loginpage")
                if (!privacyChecked) {
                    ToastUtils2.show(this@OneClickLoginActivityNew, getString(R.string.check_the_agreement_first))
                } else {
                    // Records this class's simple name as a marker; onAction accepts a WeChat
                    // token only while this marker is present.
                    BrandManager.prefs().write(OneClickLoginActivityNew::class.java.simpleName)
                    WxTips.show(this@OneClickLoginActivityNew,getString(R.string.wx_app_not_installed_tips))
                }
            },
        )

        val protocolServiceAgreementName =
            getString(R.string.daily_service_agreement)
        val protocolPrivacyPolicy =
            getString(R.string.daily_privacy_policy)
        // Agreement link URLs are read from protocolViewModel now, so they carry whatever
        // refreshProtocols has delivered by the time of the build.
        builder
            .setAuthBGImgPath("one_click_login_bg")                    // 背景图
            .setNavHidden(true)                         // 隐藏导航栏
            .setLogoWidth(80)
            .setLogoHeight(80)
            .setLogoImgPath("login_logo")
            .setLogoOffsetY(57)
            .setNumberColor(Color.parseColor("#090909"))
            .setNumberSize(28)
            .setNumberTextBold(true)
            .setNumFieldOffsetY(177)
            .setSloganTextColor(Color.parseColor("#999999"))
            .setSloganTextSize(15)
            .setSloganOffsetY(222)
            .setLogBtnText("本机号码一键登录")
            .setLogBtnTextSize(22)
            .setLogBtnTextColor(Color.WHITE)
            .setLogBtnImgPath("one_click_login_btn_bg")
            .setLogBtnOffsetY(317)
            .setLogBtnHeight(55)
            .setLogBtnWidth(335)
            .setLogBtnTextBold(true)
            .setPrivacyNameAndUrlBeanList(
                mutableListOf(
                    PrivacyBean(
                        protocolServiceAgreementName,
                        protocolViewModel.serviceUrl.value,
                        "、"
                    ),
                    PrivacyBean(
                        protocolPrivacyPolicy,
                        protocolViewModel.privacyUrl.value,
                        getString(R.string.daily_and_txt)
                    )
                )
            )
            .setAppPrivacyColor(
                Color.parseColor("#4B4B4B"),
                Color.parseColor("#DB3438")
            )
            .enableHintToast(
                true, ToastUtils2.hintText(
                    this@OneClickLoginActivityNew,
                    getString(R.string.check_the_agreement_first)
                )
            )
            .setPrivacyText(
                getString(R.string.daily_has_agreed) + appName,
                ""
            ).setPrivacyCheckboxSize(15)
            .setPrivacyTextSize(14)
            .setPrivacyState(privacyChecked)
            .setPrivacyWithBookTitleMark(true)
            .setPrivacyTopOffsetY(388)
            .setPrivacyOffsetX(20)
            .setPrivacyTextCenterGravity(true)
            .setUncheckedImgPath("agreement_icon_unselect")
            .setCheckedImgPath("agreement_icon_selected")
            .setPrivacyNavColor(Color.WHITE)
            .setPrivacyNavTitleTextColor(Color.parseColor("#333333"))
            .setPrivacyNavTitleTextSize(17)
            .setPrivacyNavReturnBtn(ImageView(this).apply {
                setImageResource(CommonR.drawable.actionbar_button_back)
                setPadding((DensityUtils.density() * 12).toInt(), 0, (DensityUtils.density() * 12).toInt(), 0)
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }).addCustomView(moreLoginView, false, null)

        // Top-left close control. Tapping it dismisses only the SDK auth page; this activity stays
        // open.
        builder.addCustomView(
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins((DensityUtils.density() * 9).toInt(), (DensityUtils.density() * 14).toInt(), 0, 0)
                }
                val btn = ImageView(this@OneClickLoginActivityNew).apply {
                    setImageResource(R.mipmap.login_top_close_ic)
                    setPadding((DensityUtils.density() * 10).toInt(), 0, (DensityUtils.density() * 10).toInt(), 0)
                    setLayoutParams(
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
                btn.setOnClickListener {
                    EventTracker.trackWithParams("215", "loginPage", arrayOf("1"))
                    JVerificationInterface.dismissLoginAuthActivity() }
                addView(btn)
            }, false, null
        )

        fudaiIcon.setImageResource(R.mipmap.login_new_user_icon_fudai)
        tipsIcon.setImageResource(R.mipmap.login_new_user_icon_tips)
        builder.addCustomView(fudaiIcon, false, null)
        builder.addCustomView(tipsIcon, false, null)

        return builder.build()
    }

    /**
     * showBackBtn is written inverted into "showBack". For the "more login" tap, (false, false)
     * gives showBack=true, sets the back target, and leaves both the auth page and this activity
     * open. For failures, (true, true) gives showBack=false, dismisses the page, clears the back
     * target and finishes this activity.
     */
    private fun goToFreeLogin(finishOneClick: Boolean, showBackBtn: Boolean) {
        EventBus.getDefault().post(OneClickLoginEvent)
        // Starting from the SDK page's Activity, when one is found, puts the free-login screen
        // above the auth page.
        val host = findHostActivity() ?: this
        val intent = Intent(
            this,
            FreeLoginActivity::class.java
        ).apply {
            LoginNavigator.prepare(
                this@OneClickLoginActivityNew,
                this
            )
            putExtra("showBack", !showBackBtn)
            if (!showBackBtn) {
                LoginNavigator.setBackTarget(OneClickLoginActivity::class.java)
            }
        }
        host.startActivity(intent)
        if (finishOneClick) {
            JVerificationInterface.dismissLoginAuthActivity()
        }
        if (showBackBtn) {
            LoginNavigator.setBackTarget(null)
            finish()
        }
    }

    /* ---------------- LoginView 接口 ---------------- */
    override fun getContext() = this

    /**
     * Presenter coroutines run in this activity's lifecycle scope and are cancelled when it is
     * destroyed.
     */
    override fun scope(): LifecycleCoroutineScope = lifecycleScope

    override fun onAuthSuccess() {}

    override fun onLoginFinished() {
        // Guards against navigating from an activity that is already closing.
        if (!isFinishing && !isDestroyed) {
            dismissLoading()
            goToHome()
        }
    }

    override fun onSmsSent() {}

    /**
     * A WeChat login that still needs a phone number goes to WxPhoneActivity with the same
     * navigator preparation as free login.
     */
    override fun onNeedBindPhone() {
        dismissLoading()
        startActivity(Intent(
            this,
            WxPhoneActivity::class.java
        ).apply {
            LoginNavigator.prepare(this@OneClickLoginActivityNew, this)
        })
    }

    /**
     * Acts only when the prefs marker equals this class's simple name, which only the WeChat
     * button writes. A null token becomes "", which is saved and sent to the presenter. The
     * receiver is then dropped so no further WeChat results are handled here.
     */
    override fun onAction(token: String?) {
        if (!isFinishing && !isDestroyed
            && OneClickLoginActivityNew::class.java.simpleName == BrandManager.prefs()
                .readDefault()
        ) {
            UserManager.prefs().write(token.orEmpty())
            closeAfterLogin()
            loginHelper.loginByWeChat(token.orEmpty())
            kotlin.runCatching {
                unregisterReceiver(freeStudyReceiver)
            }
        }
    }

    /**
     * Any presenter error takes the failure route: a toast, then free login with the auth page
     * dismissed and this activity finished.
     */
    override fun showError(errMsg: String?) {
        dismissLoading()
        ToastUtils2.show(this, getString(R.string.daily_a_key_login_fail))
        goToFreeLogin(finishOneClick = true, showBackBtn = true)
    }

    private fun goToHome() {
        (findHostActivity() ?: this).also {
            ARouter.getInstance().build("/app/HomeActivity").navigation(it)
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun startOneClickLogin() {
        // If the device cannot use carrier verification or the SDK did not initialise, no auth
        // page is shown and the user goes straight to free login, finishing this activity.
        if (!JVerificationInterface.checkVerifyEnable(this) || !JVerificationInterface.isInitSuccess()) {
            goToFreeLogin(false, showBackBtn = true)
            return
        }

        val authUIConfig = buildAuthUiConfig()
        JVerificationInterface.setCustomUIWithConfig(authUIConfig)

        val loginSettings = LoginSettings().apply {
            // With auto-finish off, the SDK page stays open after the callback, so the success and
            // failure branches close it themselves. The timeout is 15000 ms.
            isAutoFinish = false
            timeout = 15000
            setAuthPageEventListener(object : AuthPageEventListener() {
                override fun onEvent(code: Int, msg: String?) {
                    // The getString results here are not used. The only effects are that code 2
                    // posts OneClickLoginEvent and codes 6 and 7 toggle privacyChecked.
                    when (code) {
                        1 -> getString(R.string.daily_authorization_close_enent)
                        2 -> {
                            getString(R.string.daily_authorization_open_event)
                            EventBus.getDefault().post(OneClickLoginEvent)
                        }
                        3 -> getString(R.string.daily_one_click_event1)
                        4 -> getString(R.string.daily_one_click_event2)
                        5 -> getString(R.string.daily_one_click_event3)
                        // 协议勾选
                        6 -> {
                            getString(R.string.daily_one_click_event4)
                            privacyChecked = true
                        }
                        // 取消协议勾选
                        7 -> {
                            getString(R.string.daily_one_click_event5)
                            privacyChecked = false
                        }
                        8 -> getString(R.string.daily_one_click_event6)
                        else -> {}
                    }
                }
            })

        }
        JVerificationInterface.loginAuth(this, loginSettings) { code, token, operator, operatorReturn ->
            "code=$code, token=$token, operator=$operator, operatorReturn=$operatorReturn"
            // Results that arrive after the activity has begun closing are ignored.
            if (isFinishing || isDestroyed) return@loginAuth
            when (code) {
                // 6000 carries a login token, which a fresh presenter exchanges before the page is
                // closed. 6002 finishes this activity, and every other code shows a toast and
                // falls back to free login.
                6000 -> {
                    EventTracker.track("click_login_btn", "localNum_loginpage")
                    LoginBasePresenter(this).oneKeyLogin(token)
                    closeAfterLogin()
                }

                6002 -> finish()
                else -> {
                    ToastUtils2.show(
                        applicationContext,
                        getString(R.string.daily_a_key_login_fail)
                    )
                    goToFreeLogin(finishOneClick = true, showBackBtn = true)
                }
            }
        }

    }
    /* ---------------- 动画 ---------------- */
    private fun startIconAnimation() {
        // Moves the fudai icon 5 dp right over 300 ms. The update listener sets its animator to
        // repeat in reverse without end, so the icon keeps swaying until onDestroy cancels it.
        fudaiIcon.animate()
            .translationX(DensityUtils.density() * 5f)
            .setDuration(300)
            .setUpdateListener {
                it.apply {
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                }
            }
            .start()
    }

    /**
     * Shared exit step for both the one-click and WeChat success paths.
     */
    private fun closeAfterLogin() {
        closeLoginPage()
    }
}
