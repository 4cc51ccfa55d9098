/*
 * Hosts the app's main screen: a three-page ViewPager with a custom tab strip, plus a chain of
 * startup popups that must appear one after another. After onCreate and initViewAndData, the
 * agreement query leads to getProtocolList, then to the unpaid-order check, then through
 * scheduleUserInterestCheck and handleUserInterest to runAdFlow. A separate chain goes from the
 * learn-guide observer to the daily check-in and then to VIP benefit dialogs. The nullable dialog
 * fields are shared guards that stop a popup from being shown twice. The boolean isInChain decides
 * whether a step passes control on to the interest and ad steps.
 */
package com.zenvetia.dailystudy

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import callback.JsonCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.zenvetia.appblogic.databinding.HomeActivityBinding
import com.zenvetia.appblogic.databinding.ItemMainTabBinding
import com.zenvetia.calligraphy.ProgressDialogHelper
import com.zenvetia.calligraphy.SessionManager
import com.zenvetia.calligraphy.base.AccountActions
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.BaseNeedLoginActivity
import com.zenvetia.calligraphy.base.ad.AdDialogFragment
import com.zenvetia.calligraphy.base.ad.AdItem
import com.zenvetia.calligraphy.base.ad.AdManager
import com.zenvetia.calligraphy.base.ad.AdPage
import com.zenvetia.calligraphy.ui.bbs.advertise.ADView
import com.zenvetia.calligraphy.ui.bbs.advertise.AdType
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.calligraphy.ui.bbs.checkin.DailyCheckInDialog
import com.zenvetia.calligraphy.ui.bbs.interest.UserInterestSelectActivity
import com.zenvetia.calligraphy.ui.bbs.interest.UserInterestViewModel
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import app.util.ImageCropTab
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.version.VersionUpdateEvent
import com.zenvetia.dailystudy.learn.guideview.GuideViewLearnDialog
import com.zenvetia.dailystudy.learn.guideview.GuideViewModel
import com.zenvetia.dailystudy.learn.guideview.LearnGuideType
import com.zenvetia.dailystudy.learn.ui.LearnFragment
import com.zenvetia.dailystudy.learn.ui.LiveRemindDialog
import com.zenvetia.dailystudy.learn.ui.VipBenefitGiftDialog
import com.zenvetia.dailystudy.usercenter.homepage.ZenvetiaProtocolActivity
import com.zenvetia.dailystudy.usercenter.ui.main.MainPagerAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.FindFragment
import com.zenvetia.dailystudy.usercenter.ui.myorder.UnPaidCourseOrderDialog
import com.zenvetia.dailystudy.usercenter.ui.userinfo.AccountInfoViewModel
import com.zenvetia.dailystudy.utils.HomeADHelper
import app.device.ApiConfig
import app.util.UserUtils
import http.HttpClient
import app.push.PushHelper
import com.zenvetia.appttstudy.R
import router.WebPageLauncher
import cache.CacheStore
import account.BrandManager
import storage.ReminderStore
import user.UserManager
import tab.TabType
import java.net.URLEncoder
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch
import okhttp3.Call
import org.json.JSONObject

@Route(path = "/app/HomeActivity")
class HomeActivity : BaseNeedLoginActivity(), AdPage {
    /**
     * Set from elapsedRealtime on every onResume and zero before the first one. The joinResult
     * observer switches to LEARN only when its result arrives within 1000 ms of that stamp. For
     * example, a resume at 50000 and a result at 50600 gives 600, so the tab switches.
     */
    private var homeExposureTime: Long = 0
    private val homeViewModel: HomeViewModel by viewModels()
    private val accountInfoViewModel: AccountInfoViewModel by viewModels()
    private val guideViewModel: GuideViewModel by viewModels()
    private val userInterestViewModel: UserInterestViewModel by viewModels()
    /**
     * Its ad list comes from initAdListLogic. runAdFlow starts it, and showAd hands control on
     * once its queue is empty.
     */
    private val adManager: AdManager = AdManager(this, lifecycleScope)
    private val homeADHelper: HomeADHelper = HomeADHelper(this)

    /**
     * The order of this list fixes the page positions: FIND is 0, LEARN is 1 and MINE is 2.
     * setupTabs, updateTabIcon, updateMessageBadge and switchTab all index into it.
     */
    private val tabs = arrayListOf(TabType.FIND, TabType.LEARN, TabType.MINE)
    private lateinit var binding: HomeActivityBinding
    private lateinit var pagerAdapter: MainPagerAdapter

    /**
     * These dialog references act as "already showing or pending" guards. Each one is cleared to
     * null when its flow ends.
     */
    private var guideViewLearnDialog: GuideViewLearnDialog? = null
    private var liveRemindDialog: LiveRemindDialog? = null
    private var unPaidCourseOrderDialog: UnPaidCourseOrderDialog? = null
    /**
     * Tells the first onStart apart from later ones, so the unpaid-order check from onStart is
     * skipped on the first start.
     */
    private var hasStarted = false

    @SuppressLint("InlinedApi")
    private fun requestNotificationPermission() {
        if (!ImageCropTab.isNotificationEnabled(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                ImageCropTab.openNotificationSettings(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An ad jump left by the open screen is opened once and then removed from the cache, so a
        // later onCreate will not open it again.
        val adData: AdvertiseDataObject? = CacheStore.getInstance().get("OPEN_SCREEN_JUMP_PARAMETER", AdvertiseDataObject::class.java)
        adData?.let {
            ADView.openAd(
                it,
                lifecycleScope,
                this,
                this,
            )
            CacheStore.getInstance().remove("OPEN_SCREEN_JUMP_PARAMETER")
        }
        binding = HomeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered before the deep-link early return so that the unregister in onDestroy always
        // has a matching registration.
        registerReceiver(logoutReceiver, IntentFilter(AccountActions.logoutAction()))
        // A handled deep link finishes the activity before the pager is built. Nothing below this
        // line runs in that case.
        if (DeepLinkHandler.handle(this, intent)) {
            finish()
            return
        }
        PushHelper.dispatchNotification(this, intent)
        checkVersionUpdate()
        // Must come before initViewPager. The agreement query it starts begins the startup popup
        // chain.
        initViewAndData()
        // Sets the lateinit pagerAdapter. switchTab, showAd, checkLearnGuide and
        // getCurrentFragment all read it, so they must not run before this line.
        initViewPager()
        homeADHelper.start()
        StringBuilder().append("HomeActivity start adHandling HomeActivity $this")
        checkCourseWarn()
        if (BrandManager.loginState().get() && AppConfig2.isMainApp()) {
            homeViewModel.startJointTrailClass()
        }
        requestNotificationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(logoutReceiver)
    }

    /**
     * With isSwitchTab set, targetIndex is an ordinal into TabType.values(), not into tabs. LEARN
     * passes learnType 2 or 3 and skuId to the live list. FIND scrolls to skuId, which defaults to
     * -1. Deep links and pushes are handled for every new intent, whether or not it asked for a
     * tab switch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent?.getBooleanExtra("isSwitchTab", false) == true) {
            val index = TabType.values()[intent.getIntExtra("targetIndex", 0)]
            switchTab(index)
            if (index == TabType.LEARN) {
                val learnType = intent.getIntExtra("learnType", 0)
                val skuId = intent.getIntExtra("skuId", -1)
                if (learnType == 2 || learnType == 3) {
                    val fragment = pagerAdapter.currentFragment()
                    val learnFragment =
                        if (fragment is LearnFragment) fragment
                        else null
                    learnFragment?.showLiveList(learnType, skuId)
                }
            }
            if (index == TabType.FIND) {
                val skuId = intent.getIntExtra("skuId", -1)
                val fragment = pagerAdapter.currentFragment()
                val findFragment =
                    if (fragment is FindFragment) fragment
                    else null
                findFragment?.scrollToSku(skuId)
            }
        }
        DeepLinkHandler.handle(this, intent)
        PushHelper.dispatchNotification(this, intent)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    /**
     * Runs after setupWithViewPager has created one tab per page, then replaces each tab's default
     * view with an inflated custom view. Tab 0 starts with its selected icon because the pager
     * opens on the first page.
     */
    private fun setupTabs() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                StringBuilder().append("onTabUnselected ${tab?.position}")
                updateTabIcon(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                StringBuilder().append("onTabSelected ${tab?.position}")
                updateTabIcon(tab, true)
                // Every tab change checks again for a live-course reminder.
                checkCourseWarn()
            }
        })

        // The range includes tabs.size; getTabAt returns null past the last tab.
        (0..tabs.size).forEach { index: Int ->
            val tab = binding.tabLayout.getTabAt(index)
            tab?.let { tl ->
                with(ItemMainTabBinding.inflate(LayoutInflater.from(this))) {
                    tvTabName.setText(tabs[index].title)
                    imgTab.setImageResource(
                        if (index == 0) tabs[index].selectedIcon
                        else tabs[index].normalIcon,
                    )
                    tl.customView = root
                }
            }
        }
    }

    /**
     * The tab position maps straight into tabs to pick the icon pair.
     */
    private fun updateTabIcon(tab: TabLayout.Tab?, isSelected: Boolean) {
        tab?.customView?.findViewById<ImageView>(R.id.img_tab)?.let { imgTab ->
            val type = tabs[tab.position]
            imgTab.setImageResource(
                if (isSelected) type.selectedIcon
                else type.normalIcon,
            )
        }
    }

    @Suppress("SameParameterValue")
    fun updateMessageBadge(
        hasUnread: Boolean,
        unreadCount: Int,
    ) {
        binding.tabLayout.getTabAt(tabs.indexOf(TabType.MINE))?.let { tab ->
            tab.customView?.findViewById<View?>(R.id.tv_message_count)?.apply {
                visibility = if (hasUnread && unreadCount <= 0) View.VISIBLE else View.GONE
            }
            tab.customView?.findViewById<TextView?>(R.id.tv_message_num)?.apply {
                visibility = if (hasUnread && unreadCount > 0) View.VISIBLE else View.GONE
                text = if (unreadCount < 99) "$unreadCount" else "99+"
            }
        }
    }

    private fun checkVersionUpdate() {
        // A failure while registering is caught and printed, so onCreate carries on without the
        // update listener.
        try {
            VersionUpdateEvent.registerListener(this) { updateEvent ->
                VersionUpdateEvent.handleEvent(this, updateEvent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViewPager() {
        pagerAdapter = MainPagerAdapter(supportFragmentManager, tabs)
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // A limit of tabs.size, which is 3, keeps every page alive once it has been created.
        binding.viewPager.offscreenPageLimit = tabs.size
        setupTabs()

        homeViewModel.courseWarnLiveData.observe(this) {
            it?.let { courseWarnBean ->
                liveRemindDialog = LiveRemindDialog.newInstance(courseWarnBean)
                liveRemindDialog!!.show(supportFragmentManager, "LiveRemindDialog")

                // Old observers are dropped first, so repeated reminders do not stack one message
                // observer per emission.
                accountInfoViewModel.messageData.removeObservers(this)
                accountInfoViewModel.messageData.observe(this) { msg: String ->
                    ProgressDialogHelper.show(msg, this, true)
                }
            }
        }
        // NONE goes straight to check-in. Check-in also follows if a guide dialog is already
        // showing or the guide has been marked shown. Otherwise the guide dialog is shown, and its
        // reference is kept for that visibility check.
        guideViewModel.learnGuideType.observe(this) { learnGuideType: LearnGuideType ->
            StringBuilder().append("learnGuideType $learnGuideType showLearnGuide.value ${guideViewModel.showLearnGuide.value}")
            if (learnGuideType != LearnGuideType.NONE) {
                val shownDialog = guideViewLearnDialog
                if (shownDialog != null && DialogUtils.isShowing(shownDialog)) {
                    showDailyCheckInDialog()
                    return@observe
                }
                if (guideViewModel.showLearnGuide.value == true) {
                    showDailyCheckInDialog()
                } else {
                    guideViewLearnDialog = GuideViewLearnDialog.newInstance().also {
                        DialogUtils.safeShow(it, supportFragmentManager, "GuideViewLearnDialog")
                    }
                }
            } else {
                showDailyCheckInDialog()
            }
        }

        // Each emission carries the unpaid order and the isInChain flag. A held dialog blocks a
        // second one. Closing the dialog clears the reference, and finishing it passes control on
        // to the interest step. A null order dismisses any dialog and continues the chain. The
        // chain moves on only when isInChain is true, which is the case for the call made from
        // getProtocolList.
        homeViewModel.unpaidLiveData.observe(
            this,
        ) { (unPaidCourseOrderBean, isInChain) ->
            StringBuilder().append("unPaidCourseOrderBean $unPaidCourseOrderBean")
            if (unPaidCourseOrderBean != null) {
                val dialog = unPaidCourseOrderDialog
                if (dialog != null) {
                    if (isInChain) {
                        scheduleUserInterestCheck()
                    }
                    return@observe
                }
                unPaidCourseOrderDialog =
                    UnPaidCourseOrderDialog.newInstance(unPaidCourseOrderBean)
                        .apply {
                            setOnCloseListener {
                                unPaidCourseOrderDialog?.dismissAllowingStateLoss()
                                unPaidCourseOrderDialog = null
                            }
                            setOnFinishListener {
                                if (isInChain) {
                                    scheduleUserInterestCheck()
                                }
                            }
                            DialogUtils.safeShow(this, supportFragmentManager, "UnPaidCourseOrderDialog")
                        }
            } else {
                val dialog = unPaidCourseOrderDialog
                dialog?.dismissAllowingStateLoss()
                unPaidCourseOrderDialog = null
                if (isInChain) {
                    scheduleUserInterestCheck()
                }
            }
        }
        homeViewModel.joinResultLiveData.observe(
            this,
        ) {
            StringBuilder().append("todayCourseList homeExposureTime:$homeExposureTime it:$it")
            if (homeExposureTime > 0 && it == true) {
                val time = SystemClock.elapsedRealtime() - homeExposureTime
                StringBuilder().append("todayCourseList onAppForeground time:$time")
                if (time < 1000) {
                    switchTab(TabType.LEARN, 0)
                }
            }
        }
        homeViewModel.loadTodayCourseList()
    }

    fun switchTab(
        index: TabType,
        skuId: Int = -1,
    ) {
        val targetIndex = tabs.indexOf(index)
        if (targetIndex > -1) {
            binding.viewPager.currentItem = targetIndex
        }
        if (index == TabType.LEARN && skuId != -1) {
            val fragment = pagerAdapter.currentFragment()
            val learnFragment =
                if (fragment is LearnFragment) fragment
                else null
            learnFragment?.switchToTab(skuId)
        }
    }

    /**
     * After a login or logout the session data is reloaded, and any pending tab is applied once
     * and then cleared.
     */
    override fun onLoginStateChanged() {
        super.onLoginStateChanged()
        initViewAndData()
        if (BrandManager.loginState().get() && AppConfig2.isMainApp()) {
            homeViewModel.startJointTrailClass()
        }
        if (pendingTabIndex > -1) {
            binding.viewPager.currentItem = pendingTabIndex
            pendingTabIndex = -1
        }
    }

    /**
     * -1 means no tab is pending. The value is reset after use and on every restart.
     */
    private var pendingTabIndex = -1

    override fun onRestart() {
        super.onRestart()
        pendingTabIndex = -1
    }

    override fun onResume() {
        super.onResume()
        homeExposureTime = SystemClock.elapsedRealtime()
    }

    /**
     * Loads the logged-in or guest session on the IO context, depending on the login state at
     * launch time.
     */
    private fun initViewAndData() {
        PushHelper.init(this)
        queryNeedSignedAgreement()
        lifecycleScope.launch(KotlinExt.ioContext()) {
            if (BrandManager.loginState().get()) {
                SessionManager.loadLoginData()
            } else {
                SessionManager.loadGuestData()
            }
        }
    }

    /**
     * Posts the user and client identifiers with a 3000 ms connect timeout. A value of 1 in
     * needSignedAgreement opens the protocol screen and stops the startup chain there. Any other
     * value, or a request error, moves on to getProtocolList, so a failed request never blocks the
     * chain.
     */
    private fun queryNeedSignedAgreement() {
        HttpClient.post().url(ApiConfig.baseUrl() + "/mobile_uc/my_protocol/queryNeedSignedAgreementByUserId.action")
            .addParams("userId", UserUtils.getUserId(this))
            .addParams("osVersion", "Android-" + Build.VERSION.SDK_INT)
            .addParams("appVersion", "4.3.0")
            .addParams("channelCode", "CS_APP_ANDROID")
            .putParams("specifyVersion", "4.3.0")
            .build().connTimeOut(3000)
            .execute(
                object : JsonCallback() {
                    override fun onResponse(
                        response: JSONObject,
                        id: Int,
                    ) {
                        StringBuilder().append("SignAgreementNode = onResponse $response")
                        if (response.optInt("needSignedAgreement") == 1) {
                            startActivity(ZenvetiaProtocolActivity.newIntent(this@HomeActivity))
                        } else {
                            getProtocolList()
                        }
                    }

                    override fun onError(
                        call: Call,
                        e: Exception,
                        id: Int,
                    ) {
                        getProtocolList()
                    }
                },
            )
    }

    /**
     * When orders exist, the first one fills the protocol page URL. Only productName is
     * URL-encoded as UTF-8, and the other values are appended as they are. An empty or missing
     * list moves the chain on to showVipBenefitIfNeeded(true).
     */
    private fun getProtocolList() {
        lifecycleScope.launch {
            val value = homeViewModel.fetchProtocolList().value
            val orderList = value?.orderList ?: emptyList()
            if (orderList.isNotEmpty()) {
                WebPageLauncher()
                    .url(
                        ApiConfig.protocolPageUrl() + "userId=" + UserManager.userId().get() +
                            "&appId=" + AppConfig2.appId() +
                            "&orderNo=" + orderList[0].orderNo +
                            "&productSkuId=" + orderList[0].productSkuId +
                            "&productName=" + URLEncoder.encode("${orderList[0].productName}", "UTF-8") +
                            "&paidTime=" + orderList[0].paidTime +
                            "&protocolUrl=" + value?.protocolUrl +
                            "&phone=" + value?.phone,
                    )
                    .title("\u7528\u6237\u534f\u8bae")
                    .showShare(false)
                    .start()
            } else {
                showVipBenefitIfNeeded(true)
            }
        }
    }

    /**
     * On logout the learn-guide flag is reset and the unpaid dialog reference is dropped, so both
     * can appear again after the next login.
     */
    private val logoutReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent?,
            ) {
                guideViewModel.showLearnGuide.value = false
                unPaidCourseOrderDialog = null
            }
        }

    /**
     * Its result is ignored, and the interest screen ends this branch of the chain without
     * starting the ad flow.
     */
    private val userInterestLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    /**
     * Account info is refreshed on every start. The unpaid-order check runs only on later starts,
     * with isInChain false, so it does not restart the interest and ad steps.
     */
    override fun onStart() {
        super.onStart()
        refreshAccountInfo()
        if (!hasStarted) {
            hasStarted = true
        } else {
            showVipBenefitIfNeeded()
        }
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (!granted) onPermissionDenied() }

    private fun onPermissionDenied() {
        ImageCropTab.openNotificationSettings(this)
    }

    override fun showAd(item: AdItem?) {
        // A non-null item shows its dialog. Null means the home queue is done, so it is marked
        // finished and ad handling passes to the current fragment's manager if that fragment is an
        // AdPage.
        if (item != null) {
            DialogUtils.show(item.dialog, supportFragmentManager)
        } else {
            adManager.markFinished()
            (pagerAdapter.currentFragment() as? AdPage)?.apply {
                getAdManager()?.start()
            }
        }
    }

    override fun getCurrentFragment(): Fragment? = pagerAdapter.currentFragment()

    private fun refreshAccountInfo() {
        if (BrandManager.loginState().get()) {
            accountInfoViewModel.loadAccountInfo()
        }
    }

    private fun checkCourseWarn() {
        // Refreshes only when no reminder dialog is showing and the user is logged in, which keeps
        // a second LiveRemindDialog from stacking.
        if ((liveRemindDialog == null || !DialogUtils.isShowing(liveRemindDialog!!)) &&
            BrandManager.loginState().get()
        ) {
            homeViewModel.refreshLiveStreamCourseWarn()
        }
    }

    /**
     * Loads the unpaid-order list when logged in and no unpaid dialog is held. Its callback
     * continues the chain if isInChain is true. When logged out, or when a dialog is held, the
     * chain continues directly.
     */
    private fun showVipBenefitIfNeeded(isInChain: Boolean = false) {
        if (BrandManager.loginState().get() && unPaidCourseOrderDialog == null) {
            homeViewModel.loadUnpaidList(isInChain) {
                if (isInChain) {
                    scheduleUserInterestCheck()
                }
            }
        } else if (isInChain) {
            scheduleUserInterestCheck()
        }
    }

    /**
     * Shows at most once per calendar day by comparing today's yyyy/MM/dd string with the stored
     * date. The date is stored when the dialog is shown, not when it closes. Closing it leads on
     * to VIP benefits, and every branch that skips the dialog goes there directly.
     */
    fun showDailyCheckInDialog() {
        if (BrandManager.loginState().get() && AppConfig2.isMainApp()) {
            val lastCheckInDate = BrandManager.checkInDate().get()
            val now = SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis())
            if (now != lastCheckInDate) {
                val dialog = DailyCheckInDialog()
                dialog.setOnCloseCallback {
                    showVipBenefitDialog()
                }
                dialog.show(supportFragmentManager, "DailyCheckInDialog")
                BrandManager.checkInDate().set(now)
                return
            }
        }
        showVipBenefitDialog()
    }

    /**
     * An empty list stops here. Otherwise the last element is removed, so benefits appear in
     * reverse list order, and its dialog waits until the activity is resumed.
     */
    fun showNextVipBenefitsDialog() {
        val list = homeViewModel.vipBenefitsLiveData.value
        if (list?.isEmpty() == true) {
            return
        }
        homeViewModel.vipBenefitsLiveData.value?.removeLastOrNull()?.let { vipBenefitGiftDataObject ->
            lifecycleScope.launchWhenResumed {
                VipBenefitGiftDialog.newInstance(vipBenefitGiftDataObject).show(supportFragmentManager, "VipBenefitGiftDialog")
            }
        }
    }

    /**
     * A per-user cache flag that is true goes to check-in. Otherwise the guide is requested only
     * when no guide dialog is showing, the guide is not marked shown, the home ad manager is idle
     * and the current fragment is an AdPage whose manager reports false. A fragment that is not an
     * AdPage gives null, so no request is made.
     */
    fun checkLearnGuide() {
        if (BrandManager.loginState().get()) {
            if (CacheStore.getBoolean("home_learn_guide_flag_${UserManager.userId().get()}", false)) {
                showDailyCheckInDialog()
            } else {
                guideViewLearnDialog?.apply {
                    if (DialogUtils.isShowing(this)) {
                        return
                    }
                }
                if (guideViewModel.showLearnGuide.value == true) {
                    return
                }
                val homeHandling = adManager.isHandling()
                val fragmentHandling = (pagerAdapter.currentFragment() as? AdPage)?.getAdManager()?.isHandling()
                StringBuilder().append("homeHandling:$homeHandling fragmentHandling:$fragmentHandling")
                if (!homeHandling && fragmentHandling == false) {
                    guideViewModel.requestLearnGuide()
                }
            }
        }
    }

    private fun showVipBenefitDialog() {
        // A non-null value means benefits are already loaded or in flight, so they are not loaded
        // again. The observer is then replaced, and each emission pops the next benefit and
        // refreshes the VIP state.
        if (homeViewModel.vipBenefitsLiveData.value != null) {
            return
        }
        if (BrandManager.loginState().get()) {
            homeViewModel.vipBenefitsLiveData.removeObservers(this)
            homeViewModel.vipBenefitsLiveData.observe(this) {
                showNextVipBenefitsDialog()
                lifecycleScope.launch {
                    SessionManager.refreshVipState(true)
                }
            }
            homeViewModel.loadVipBenefits()
        }
    }

    /**
     * Returns at most one item, the open-screen ad fetched with "-1", whose dismissal is reported
     * back to the manager.
     */
    override suspend fun initAdListLogic(): List<AdItem> {
        val list = ArrayList<AdItem>()
        val data: AdvertiseDataObject? = adManager.fetchAd(AdType.AD_APP_OPEN_SCREEN, "-1")
        data?.let {
            list.add(
                AdItem(
                    AdDialogFragment.newInstance(it) { dialog ->
                        adManager.onAdDialogDismiss(dialog)
                    },
                    1,
                ),
            )
        }
        return list
    }

    fun runAdFlow() {
        adManager.start()
    }

    override fun getAdManager(): AdManager {
        return adManager
    }

    private fun handleUserInterest() {
        // Runs on the IO context. Logged-out users go straight to ads. A status of 1 with
        // non-empty interests and no stored skip flag opens interest selection instead of ads.
        // Every other outcome, including a failed fetch, runs the ad flow.
        lifecycleScope.launch(KotlinExt.ioContext()) {
            if (!BrandManager.loginState().get()) {
                runAdFlow()
                return@launch
            }
            val bean = userInterestViewModel.getUserInterest()
            if (bean.isSuccessDataNotNull()) {
                if (bean.value!!.status == 1) {
                    val interests = bean.value!!.interests
                    if (!interests.isNullOrEmpty() &&
                        !ReminderStore.getBoolean("userSkipInterect", false)
                    ) {
                        userInterestLauncher.launch(
                            UserInterestSelectActivity.createIntent(this@HomeActivity, bean.value),
                        )
                        return@launch
                    }
                }
            }
            runAdFlow()
        }
    }

    private fun scheduleUserInterestCheck() {
        // Does nothing for one package. Otherwise the interest check runs on the main looper after
        // 300 ms.
        if (AndroidUtils.getAppPackage(this) == "com.zenvetia.djq") {
            return
        }
        val thisActivity = this
        Handler(Looper.getMainLooper()).postDelayed(
            {
                thisActivity.handleUserInterest()
            },
            300,
        )
    }
}
