/*
 * Launch screen that waits for privacy consent, runs startup work, then sends the user to the next
 * screen. If consent is already stored, onCreate goes straight to initAll. Otherwise a
 * PrivacyAgreementDialog is shown, and disagreeing closes the activity. initAll starts the
 * session, account, brand and ad loading. renderAd then starts a 3000 ms countdown with the ad
 * image, or a hidden 1500 ms countdown without it. The countdown's end or a tap on the timer runs
 * skipLaunchPage, which hands off to jumpToNextPage. A one-click-login event also closes this
 * screen.
 */
package com.zenvetia.dailystudy

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import network.ApiServiceFactory
import app.device.ApiConfig
import com.zenvetia.core.net.Env
import cache.CacheStore
import callback.JsonCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityMainBinding
import com.zenvetia.calligraphy.SessionManager
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.ui.bbs.advertise.AdPosition
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseViewModel
import com.zenvetia.calligraphy.utils.AppJumpHelper
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.dailystudy.router.mipushservice.MobInitService
import com.zenvetia.dailystudy.usercenter.launching.FreeLoginActivity
import com.zenvetia.dailystudy.usercenter.launching.OneClickLoginEvent
import com.zenvetia.dailystudy.usercenter.ui.userinfo.AccountInfoViewModel
import envconfig.EnvSwitch
import http.HttpClient
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import account.BrandManager
import testing.TestOption
import app.util.ToastUtils
import app.util.UserUtils

/**
 * 程序启动页面，负责相关参数环境加载
 */
@Route(path = "/app/MainActivity")
class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Only assigned after the brought-to-front check in onCreate, so code reached on that
     * early-return path must not read it.
     */
    private lateinit var binding: ActivityMainBinding

    // 获取当前账户信息
    private val accountInfoViewModel by viewModels<AccountInfoViewModel>()

    // 广告信息
    private val advertiseViewModel by viewModels<AdvertiseViewModel>()

    /**
     * 第三方相关的初始化
     */
    val mobInitService: MobInitService? by lazy {
        // Resolved through the router on first access. A null navigation result becomes null here,
        // and the safe calls in skipLaunchPage skip it.
        ARouter.getInstance().build("/lapp/mobinit").navigation(this) as MobInitService?
    }

    /**
     * Shows the remaining seconds on the skip label and calls skipLaunchPage when time runs out.
     */
    private fun startCountdown(millis: Long) {
        var lastSec = (millis / 1000).toInt()
        // Ticks every 200 ms, but onTick rewrites the label only when the whole-second value
        // changes, so each second's text is set once.
        val cdt = object : CountDownTimer(millis, 200) {

            override fun onTick(millisUntilFinished: Long) {
                // 防止重复回调
                val curSec = (millisUntilFinished / 1000).toInt()
                // Integer division floors, hence the +1 below. Example with 3000 ms: a tick near
                // 2800 gives curSec 2, which differs from lastSec 3, so the label shows 3. Later
                // ticks at 2600 and 2400 change nothing. Near 1800 curSec becomes 1 and the label
                // shows 2.
                if (curSec != lastSec) {
                    lastSec = curSec
                    // 显示时间要加1s
                    binding.tvTimerLaunchingAct.text = getString(R.string.launch_page_skip, (curSec + 1))
                }
            }

            override fun onFinish() {
                skipLaunchPage()
            }
        }
        cdt.start()
        // Stored so onDestroy and skipLaunchPage can cancel it before it fires onFinish.
        countDownTimer = cdt
    }

    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the system only brings an existing task to the front, routing happens at once,
        // skipping the layout, the consent check and the countdown.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            jumpToNextPage()
            finish()
            return
        }
        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // All other startup work runs only after consent, either here or from the dialog's
        // onAgree.
        checkPrivacyAgreement()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 判断隐私协议是否同意
     */
    fun checkPrivacyAgreement() {
        val alreadyAgreement = UserUtils.isPrivacyAgreed(this)
        if (alreadyAgreement) {
            // 已经同意，直接进行初始化
            initAll()
        } else {
            // 显示协议
            val dialog = PrivacyAgreementDialog()
            // Consent is saved and the application's post-consent setup runs before initAll, so
            // later launches skip the dialog.
            dialog.listener = object : AgreementListener {
                override fun onAgree(frag: DialogFragment) {
                    UserUtils.setPrivacyAgreed(this@MainActivity, true)
                    (application as BaseApplication).initAfterPrivacyAgreed()
                    initAll()
                }

                override fun onDisagree() {
                    finish()
                }
            }
            // Adds the dialog synchronously, and does not throw if the activity state has already
            // been saved.
            supportFragmentManager.beginTransaction()
                .add(dialog, "privacyAgree").commitNowAllowingStateLoss()
        }
    }

    fun proceedToApp() {
        // Clears the helper's jump data before jumpToNextPage builds its launch intent through the
        // same helper.
        AppJumpHelper.setJumpData(null)
        jumpToNextPage()
    }

    /**
     * 进行相关初始化操作：
     * 1. 扩展一下后台登录鉴权时间
     * 2. 更新当前用户账户信息状态
     * 3. 加载当前的广告信息，倒计时
     */
    fun initAll() {
        SessionManager.onLaunch()
        // 使用http通道
        if (OnlyForTestActivity.isEnabled(TestOption.MODIFY_USE_HTTP)) {
            // Runs only when the test option is switched on.
            setupEnvironment()
        }
        // 延长用户登录的时间，保证长时间不使用仍然处于登录状态
        extendUserAuthIfLoggedIn()

        initViews()

        // 获取广告
        renderAd()

        // 检测当前用户的账户信息
        accountInfoViewModel.refreshAccountInfo()

        // 开启协程，在后台加载机构相关数据
        lifecycleScope.launch(KotlinExt.backgroundDispatcher()) {
            // Runs on the background dispatcher. If the brand flag is set the brand is refreshed,
            // otherwise it is loaded; in both cases the brand config is loaded afterwards.
            if (BrandManager.brandFlag().get()) {
                SessionManager.refreshBrand(true)
            } else {
                SessionManager.loadBrand()
            }

            SessionManager.loadBrandConfig(this@MainActivity)
        }

        // 注册事件总线
        EventBus.getDefault().register(this@MainActivity)
    }

    /**
     * 一键登录完成后关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OneClickLoginEventMakeFinish(event: OneClickLoginEvent) {
        // The event can arrive after this screen has already started closing through the countdown
        // path.
        if (isFinishing || isDestroyed) return

        finish()
        // No enter animation, only this screen's exit animation.
        overridePendingTransition(0, R.anim.anim_out)
    }

    private fun initViews() {
        binding.tvTimerLaunchingAct.setOnClickListener(this)
        // 初始化后面布局的测试改入参按钮
        val toggle = findViewById<TextView>(R.id.toggle_encrypt)
        // The toggle stays wired to onClick but is hidden, so it cannot be tapped unless its
        // visibility changes.
        toggle.setOnClickListener(this)
        // 这里测试入参去掉
        toggle.visibility = View.GONE
    }

    /**
     * 跳转页面，优先判断用户是否已经登录状态，
     * 1. 如果登录状态则直接跳转到HomeActivity
     * 2. 如果未登录但可以一键登录，则跳转到OneClickLoginActivity页面
     * 3. 其他情况跳转到FreeLoginActivity页面
     */
    private fun jumpToNextPage() {
        val intent = AppJumpHelper.createLaunchIntent(2)
        // A logged-in user goes to HomeActivity. Otherwise one-click login is tried before falling
        // back to FreeLoginActivity.
        if (UserUtils.isLogin(this)) {
            intent.setClass(this, HomeActivity::class.java)
        } else {
            if (UserUtils.canOneClickLogin(this)) {
                // Navigates through the router with a cleared task and returns early, so the
                // shared startActivity below is not reached.
                ARouter.getInstance().build("/dailylogic/OneClickLoginActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withInt("transmit_action", 2).navigation(this)
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
                finish()
                return
            } else {
                intent.setClass(this, FreeLoginActivity::class.java)
            }
        }
        startActivity(intent)
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out)
        finish()
    }

    /**
     * Switches the API and URL configuration to the release environment, points ApiServiceFactory
     * at the given base URL, and rebuilds it after each change.
     */
    private fun setupEnvironment() {
        // 设置环境
        EnvSwitch.setEnabled(true)
        // 切换当前环境
        ApiConfig.setEnv(Env.RELEASE)
        ApiServiceFactory.setBaseUrl("http://api-prod.example")
        ApiServiceFactory.rebuild()
        ApiServiceFactory.rebuild()
        ApiServiceFactory.rebuild()
        ApiServiceFactory.rebuild()
        // 设置网络
        UrlConfig.setEnv(Env.RELEASE)
        ApiServiceFactory.setBaseUrl("http://api-prod.example")
        ApiServiceFactory.rebuild()
        ApiServiceFactory.rebuild()
        ApiServiceFactory.rebuild()
        ApiServiceFactory.setBaseUrl("http://api-prod.example")
        ApiServiceFactory.rebuild()
    }

    private fun renderAd() {
        val skuId = "-1"
        // The observer and the adPicUrl check below are independent. The check reads whatever
        // adPicUrl holds at that moment, which can be a value stored on an earlier launch, because
        // the observer may fire later.
        lifecycleScope.launch {
            // 同时加载广告信息
            advertiseViewModel.requestFlashOpenAD(AdPosition.AD_APP_FLASH_OPEN_SCREEN, skuId)
                .observe(this@MainActivity) { results ->
                    // 加载启动页的广告
                    if (results.isNullOrEmpty() || results[0].positionPic == null) {
                        // 不显示广告，预准备下次数据更新
                        BrandManager.adPicUrl().clear()
                        // Replaces any earlier click handler with one that does nothing.
                        binding.adImage.setOnClickListener { }
                    } else {
                        // 设置广告内容
                        BrandManager.adPicUrl().set(results[0].positionPic ?: "")
                        // 设置广告内容点击数据
                        binding.adImage.setOnClickListener {
                            // A tap only stores the first result in the cache under this key; it
                            // does not navigate by itself.
                            CacheStore.getInstance().put("OPEN_SCREEN_JUMP_PARAMETER", results[0])
                        }
                    }
                }

            if (BrandManager.adPicUrl().get().isNotEmpty()) {
                // 1. 停留1.5秒让广告缓存，显示我们定制的启动页面
                delay(1500)
                // Hides every root child so only the ad image and timer, made visible next,
                // remain. The safe call skips the null that getChildAt returns for an index past
                // the last child.
                for (idx in 0..binding.root.childCount) {
                    val view = binding.root.getChildAt(idx)
                    view?.visibility = View.GONE
                }
                // 加载广告图片，显示广告
                binding.adImage.visibility = View.VISIBLE
                // Caches the image on disk at every stage, so later launches can load it from the
                // cache.
                Glide.with(this@MainActivity).load(BrandManager.adPicUrl().get()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                    .into(binding.adImage)
                binding.tvTimerLaunchingAct.visibility = View.VISIBLE
                // The label starts at 3 to match the 3000 ms countdown started next.
                binding.tvTimerLaunchingAct.text = getString(R.string.launch_page_skip, 3)
                startCountdown(3000)
            } else {
                binding.adImage.visibility = View.GONE
                binding.tvTimerLaunchingAct.visibility = View.GONE
                // Without an ad the screen still waits 1500 ms, with the timer hidden.
                startCountdown(1500)
            }
        }
    }

    /**
     * 校验用户是否已经登录
     */
    private fun extendUserAuthIfLoggedIn() {
        if (UserUtils.isLogin(this)) {
            // 当前用户已经登录，则请求延长登录鉴权，失败时重试
            startUserAuthExtension()
        }
    }

    /**
     * Handle延迟操作
     */
    private fun startUserAuthExtension() {
        // Handler() binds to the calling thread's looper, which is the main thread here.
        val handler = Handler()
        // An array lets the anonymous callback change the count it captures.
        val retryCount = intArrayOf(0)
        extendUserAuth(object : JsonCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                Log.e(TAG, "{extendUserAuth} onError: " + e.message)
                // The delay uses the count before it is incremented. Errors lead to retries after
                // 0, 5, 10, 15 and 20 seconds. The sixth error finds the count at 5 and stops, so
                // there are at most five retries.
                if (retryCount[0] >= 5) return

                // 注意：此时handler仍处于执行状态，未及时销毁
                handler.postDelayed({
                    ++retryCount[0]
                    // Passes the same callback again, so every failure comes back through this
                    // onError.
                    extendUserAuth(this)
                }, 5000L * retryCount[0])
            }

            // A successful response needs no handling.
            override fun onResponse(jsonObject: JSONObject, id: Int) {
            }
        })
    }

    /**
     * 请求延长用户登录鉴权
     */
    private fun extendUserAuth(callback: JsonCallback) {
        // Posts the stored user id and auth token, with this activity as the request tag, and
        // sends the result to the given callback.
        HttpClient.post()
            .url("mobile_um/userManage/extendUserAuth.action")
            .addParam("userId", UserUtils.getUserId(this))
            .addParam("userAuth", UserUtils.getUserAuth(this))
            .tag(this)
            .build()
            .execute(callback)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_timer_launching_act -> {
                skipLaunchPage()
            }
            // 仅限测试同学使用，入参
            R.id.toggle_encrypt -> {
                // Flips the stored encryption flag and shows the new value in a toast.
                val encrypted = UserUtils.isEncryptEnabled(this)
                UserUtils.setEncryptEnabled(this, !encrypted)
                ToastUtils.showShort(this,
                    getString(R.string.usercenter_encryption_switch) + (!encrypted)
                )
            }
        }
    }

    companion object {
        private const val TAG = "MainActivity"
    }

    /**
     * 点击跳过进入下面的启动页面
     */
    fun skipLaunchPage() {
        // Both the countdown finishing and a tap on the timer lead here. Once jumpToNextPage has
        // called finish, isFinishing stops a second run.
        if (isFinishing) return
        countDownTimer?.cancel()
        // start() runs only while the cached submit flag is false, but init2 runs on every call.
        if (!CacheStore.getBoolean("mobPrivacySubmit", false)) {
            mobInitService?.start()
        }
        mobInitService?.init2(null)
        // 跳转到下一个页面
        proceedToApp()
    }
}
