/*
 * Shows the "mine" tab: a user header with counters, a VIP entry, an ad banner, a vertical
 * function list and a four-column feature grid. onViewCreated sets up the adapters, click handlers
 * and observers on MineViewModel, then starts the loads. onResume and onTabRefresh re-run
 * refreshUserViews so the header follows the login state. The two item lists are filtered once
 * from config switches, then changed at runtime by reminder, recommend, credit and version-update
 * results and pushed back into their adapters. initAdListLogic adds NPS survey dialogs ahead of
 * the inherited dialogs unless one was already recorded today.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvetia.appblogic.databinding.FragmentMainMineNewBinding
import com.zenvetia.bf.pro.updateVisibility
import com.zenvetia.calligraphy.SessionManager
import com.zenvetia.calligraphy.base.ExtendedItemClickListener
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.ad.AdItem
import com.zenvetia.calligraphy.mmkv.bean.MineCreditDotBean
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseAddTeacherWXDialog
import com.zenvetia.calligraphy.ui.bbs.advertise.AppAdGroup
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainActivity
import com.zenvetia.calligraphy.ui.bbs.mine.AttentionType
import com.zenvetia.calligraphy.ui.bbs.mine.MyAttentionActivity
import com.zenvetia.calligraphy.ui.bbs.mycomment.MyCommentActivity
import com.zenvetia.calligraphy.ui.bbs.mypraise.MyPraiseActivity
import com.zenvetia.calligraphy.ui.bbs.mywork.MyHomeWorkActivity
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingFootprintActivity
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DateUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ListUtils
import com.zenvetia.calligraphy.utils.PaintingParamsCache
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.version.VersionUpdateEvent
import com.zenvetia.calligraphy.base.SimpleItemClickListener
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.course.ui.vip.newcoursedownload.mydownload.MyDownloadNewActivity
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.HomeTabFragment
import com.zenvetia.dailystudy.usercenter.order.MyOrderActivity
import com.zenvetia.dailystudy.usercenter.ui.learn.LearnMainActivity
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsDialogFragment
import com.zenvetia.dailystudy.usercenter.ui.myorder.MyOrderListActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.FamilyArchivesActivity
import com.zenvetia.dailystudy.usercenter.ui.userinfo.PersonInfoActivity
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import com.zenvetia.dailystudy.usercenter.ui.coupon.CouponActivity
import app.util.DensityUtils
import app.util.UserUtils
import com.zenvetia.appttstudy.R
import router.RouterHelper
import cache.CacheStore
import login.LoginNavigator
import account.BrandManager
import user.UserManager
import app.device.ApiConfig
import router.WebPageLauncher

/**
 * A home tab fragment; onTabRefresh, initAdListLogic, hostActivity and dialogQueue come from
 * HomeTabFragment.
 */
class MineFragment : HomeTabFragment() {

    /**
     * Assigned in onCreateView and used by every later method, so reading it before onCreateView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentMainMineNewBinding

    /**
     * 是否有新版本
     */
    private var hasNewVersion = false
    /**
     * 新版本事件
     */
    private var versionUpdateEvent: VersionUpdateEvent? = null

    /**
     * Scoped to this fragment through viewModels(), so its LiveData outlives view recreation and
     * delivers its latest value to each new observer.
     */
    private val viewModel: MineViewModel by viewModels()

    /**
     * 菜单adapter
     */
    private lateinit var funcAdapter: MineFuncAdapter

    /**
     * Built in onViewCreated from featureItems; applyCreditInfo edits LEARN_SCORE in the adapter
     * directly, so any replaceAll(featureItems) loses that edit unless credit info is applied
     * again.
     */
    private lateinit var featureAdapter: MineFeatureAdapter

    /**
     * Snapshot taken when the instance is built; onResume compares it with the current list to
     * decide whether the record view must reload, then replaces it.
     */
    private var vipList: List<UserVip> = UserManager.getVipList()
    /**
     * 菜单列表
     */
    private val funcItems = arrayListOf(
        MineFuncType.PIC_FRAME,
        MineFuncType.SEE_HISTORY,

        MineFuncType.MYPOST,
        MineFuncType.FAMILY,
        MineFuncType.MESSAGE,
        MineFuncType.DOWNLOAD,
        MineFuncType.UPDATE,
        MineFuncType.ABOUT,
        MineFuncType.COMPLAINT,
        MineFuncType.SETTING
    ).apply {
        // This filtering runs once, when the fragment instance is constructed, so a later change
        // to these switches appears only in a new instance.
        if (AppConfig2.mallUrl.isNullOrEmpty() || !BrandManager.mallSwitch.value) {
            remove(MineFuncType.MALL)
        }
        if (!SessionManager.isComplaintOpen()) {
            remove(MineFuncType.COMPLAINT)
        }
        if (!AppConfig2.isShowFamily) {
            remove(MineFuncType.FAMILY)
        }
        // Worked case: PIC_FRAME, SEE_HISTORY and MYPOST are always dropped; with complaint closed
        // and family hidden, the list ends as MESSAGE, DOWNLOAD, UPDATE, ABOUT, SETTING.
        remove(MineFuncType.PIC_FRAME)
        remove(MineFuncType.SEE_HISTORY)
        remove(MineFuncType.MYPOST)
        if (!BrandManager.classGroupSwitch.value) {
            remove(MineFuncType.CLASS_GROUP)
            remove(MineFuncType.TEACHER)
        }
    }

    /**
     * Grid entries. With score and coupon both switched off, this ends as MY_POST, MALL_ORDER,
     * COURSE_ORDER; RECOMMEND is appended later by the recommendVisible observer.
     */
    private val featureItems = arrayListOf(
        MineFeature.MY_POST,
        MineFeature.LEARN_SCORE,
        MineFeature.MALL_ORDER,
        MineFeature.COURSE_ORDER,
        MineFeature.COUPON,

        MineFeature.PIC_FRAME,
        MineFeature.SEE_HISTORY,
        MineFeature.MESSAGE,
        MineFeature.ABOUT,
        MineFeature.SETTING
    ).apply {
        if (!AppConfig2.isShowMyScore) {
            remove(MineFeature.LEARN_SCORE)
        }
        if (!AppConfig2.isShowCoupon) {
            remove(MineFeature.COUPON)
        }
        remove(MineFeature.PIC_FRAME)
        remove(MineFeature.SEE_HISTORY)
        remove(MineFeature.MESSAGE)
        remove(MineFeature.ABOUT)
        remove(MineFeature.SETTING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentMainMineNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Rebuilds the header from the current login state. When logged in, it fills it and requests
     * stats and VIP info, which arrive through the observers set up in onViewCreated. When logged
     * out, it writes defaults and zeroes the counters directly, because no stats load is started.
     */
    private fun refreshUserViews() {
        val isLoginOk = UserUtils.isLogin(requireContext())
        if (isLoginOk) {
            binding.ivAvatar.setImageURI(UserManager.avatar.value)
            binding.tvNickname.text = UserUtils.getNickname(requireContext())

            /**
             * 展示用户ID
             */
            binding.tvUserId.visibility = View.VISIBLE
            // Formats the user id into a string resource that takes it as an argument.
            binding.tvUserId.text = getString(R.string.al_user_id, UserManager.userId.value)
            binding.ivCopyId.visibility = View.VISIBLE

            binding.recordView.visibility = View.VISIBLE
            // Reloads the record view with the page key shared by onResume's VIP-change check.
            binding.recordView.refresh("mypage")

            viewModel.loadStats()
            viewModel.loadVipInfo()

        } else {
            binding.ivAvatar.setActualImageResource(R.drawable.mine_avatar_default)
            binding.tvNickname.text = getString(R.string.al_login_and_reg)

            /**
             * 隐藏用户ID
             */
            binding.tvUserId.visibility = View.GONE
            binding.ivCopyId.visibility = View.GONE
            // INVISIBLE keeps the record view's space in the layout, unlike the id row, which is
            // GONE.
            binding.recordView.visibility = View.INVISIBLE

            binding.tvAttentionNum.text = "0"
            binding.tvPraiseNum.text = "0"
            binding.tvFansNum.text = "0"
            binding.tvCommentNum.text = "0"
        }
        // Runs on every refresh; observeCreditInfo removes its old observer first, so repeated
        // resumes do not stack observers, and it reloads the credit each time.
        if(AppConfig2.isShowMyScore){
            observeCreditInfo()
        }
        // The label is only rewritten while the open-VIP block is shown; isVipType(15) chooses the
        // renew text over the open text.
        if (binding.mineOpenVipClyt.visibility == View.VISIBLE) {
            binding.tvOpenVip.text = getString(
                if (UserManager.isVipType(15))
                    R.string.al_goto_renew
                else
                    R.string.al_goto_open
            )
        }
    }

    /**
     * Runs after onViewCreated and on every return to the page, so the header, stats and credit
     * are reloaded each time the tab becomes visible.
     */
    override fun onResume() {
        super.onResume()
        refreshUserViews()
        EventTracker.track(
            eventId = "mypage",
            currentPage = "mypage"
        )

        // VIP信息有变化时刷新一下
        val curlist = UserManager.getVipList()
        // The record view is reloaded only when the VIP list changed since the last resume or
        // since construction.
        if (!ListUtils.isSame(vipList, curlist)) {
            binding.recordView.refresh("mypage")
        }
        // 重新保存缓存的vip数据
        vipList = curlist
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // 版本升级
        try {
            // The result comes back later through onVersionUpdate; the catch only covers
            // exceptions thrown while starting the check, so view setup continues after them.
            VersionUpdateEvent.checkUpdate(
                requireContext()
            ) { event -> this@MineFragment.onVersionUpdate(event) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 广告
        binding.adClyt.setActionH5 {
            // All three ad handlers log under the post-detail event and page names, keyed by the
            // ad id.
            EventTracker.track(
                eventId = "click_post_detail_page_adv_banner",
                currentPage = "post_detail_page",
                pageKey = it.id.toString()
            )
            // The value goes back to the ad view; the H5 and native handlers return false after
            // tracking, whereas the sign handler returns true after showing its own dialog.
            false
        }
        binding.adClyt.setActionNative {
            EventTracker.track(
                eventId = "click_post_detail_page_adv_banner",
                currentPage = "post_detail_page",
                pageKey = it.id.toString()
            )
            false
        }
        binding.adClyt.setActionSign { ad, sign ->
            AdvertiseAddTeacherWXDialog.show(childFragmentManager, sign)
            EventTracker.track(
                eventId = "click_post_detail_page_adv_banner",
                currentPage = "post_detail_page",
                pageKey = ad.id.toString()
            )
            true
        }

        // 功能列表
        funcAdapter = MineFuncAdapter()
        // The adapter is filled with the list as filtered at construction; later hint changes edit
        // entries of this same list.
        funcAdapter.addAll(funcItems)
        binding.rvFunc.adapter = funcAdapter

        // Adds a 0.5dp divider converted to pixels; toInt drops the fraction of the converted
        // size.
        binding.rvFunc.addItemDecoration(
            SimpleItemDecoration.Builder().setSize(
                DensityUtils.dip2px(requireContext(), 0.5f).toInt()
            ).setColor(ContextCompat.getColor(requireContext(), R.color.color_value_ededed)).setVertical(true).build()
        )

        funcAdapter.setItemClickListener(object : SimpleItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Maps the clicked position back to its MineFuncType before dispatching.
                handleFuncClick(funcAdapter.getItem(position))
            }

            override fun onItemLongClick(view: View, position: Int): Boolean {
                // Returning true consumes long presses without any action.
                return true
            }
        })

        // The feature grid uses four columns.
        val gridLayoutManager = GridLayoutManager(requireContext(), 4)
        binding.rvFeature.layoutManager = gridLayoutManager
        featureAdapter = MineFeatureAdapter()
        featureAdapter.replaceAll(featureItems)
        binding.rvFeature.adapter = featureAdapter
        featureAdapter.setListener(object : ExtendedItemClickListener{
            override fun onPositionSelected(position: Int) {
                handleFeatureClick(featureAdapter.getItem(position))
            }
        })
        // Fills the header counters from the stats load; the post count is shown as a badge on the
        // MY_POST grid cell.
        viewModel.infoData.observe(viewLifecycleOwner) {
            binding.tvAttentionNum.text = it.attentionNum.toString()
            binding.tvPraiseNum.text = it.thumbsUpNum.toString()
            binding.tvFansNum.text = it.fansNum.toString()
            featureAdapter.updateCount(MineFeature.MY_POST, it.taskNum)
            binding.tvCommentNum.text = it.commentNum.toString()
        }

        // Reminder data drives both the MESSAGE entry's hint and the host's message badge.
        viewModel.remindData.observe(viewLifecycleOwner) {
            if (funcItems.contains(MineFuncType.MESSAGE)) {
                // The hint is set when there are unread messages or the red-dot flag is on; for
                // example, unreadTotalNum 0 with reddotStatus false clears it to an empty string.
                funcItems[funcItems.indexOf(MineFuncType.MESSAGE)].hint =
                    if (it.unreadTotalNum > 0 || it.reddotStatus) getString(
                        R.string.al_new_message
                    ) else ""
                // Only runs when MESSAGE survived the construction filter, so indexOf cannot
                // return -1 here.
                funcAdapter.replaceAll(funcItems)
                funcAdapter.notifyDataSetChanged()
            }
            (hostActivity() as? HomeActivity)?.updateMessageBadge(
                it.noClassReddotStatus || it.sysMsgReddotStatus,
                it.unreadTotalNewNum
            )

        }

        // The avatar and the nickname share one rule: open personal info when logged in, otherwise
        // go to login.
        binding.ivAvatar.setOnClickListener {
            // 头像
            if (UserUtils.isLogin(requireContext())) {
                startActivity(
                    PersonInfoActivity.newIntent(
                        requireContext()
                    )
                )
            } else {
                LoginNavigator.toLogin(requireContext())
            }
        }
        binding.tvNickname.setOnClickListener {
            // 昵称
            if (UserUtils.isLogin(requireContext())) {
                startActivity(
                    PersonInfoActivity.newIntent(
                        requireContext()
                    )
                )
            } else {
                LoginNavigator.toLogin(requireContext())
            }
        }
        binding.ivCopyId.setOnClickListener {
            // Puts the user id as text into the system clipboard, using the same string as the
            // clip label.
            val cmb = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(
                ClipData.newPlainText(
                    UserManager.userId.value.toString(),
                    UserManager.userId.value.toString()
                )
            )
            ToastUtils2.showToast(
                requireContext(),
                getString(R.string.al_copy_success)
            )
        }
        // Each counter opens its page and then tracks the click; tracking fires even when the open
        // call sends the user to login instead.
        binding.layoutAttention.setOnClickListener {
            openAttention()
            EventTracker.track(
                currentPage = "my",
                pageKey = "my_guanzhu_click"
            )
        }
        binding.layoutPraise.setOnClickListener {
            openMyPraise()
            EventTracker.track(
                currentPage = "my",
                pageKey = "my_zan_click"
            )
        }
        binding.layoutFans.setOnClickListener {
            openFans()
            EventTracker.track(
                currentPage = "my",
                pageKey = "my_fensi_click"
            )
        }

        binding.layoutComment.setOnClickListener {
            openMyComment()
            EventTracker.track(
                currentPage = "my",
                pageKey = "my_pinglun_click"
            )
        }

        // Opens the VIP purchase page, passing 15 as in the renew label check above.
        binding.layoutRenewVip.setOnClickListener {
            /**
             * 续费VIP
             */
            startActivity(BuyVipActivity.createIntent(this.requireContext(), 15))
        }

        // 加载顶部广告
        loadAd()

        // The remind observer is registered above, and the recommend observer below still gets the
        // result, because LiveData replays its latest value to new observers.
        checkLoginAndLoadVip()
        viewModel.loadRemind()
        viewModel.loadRecommend()
        // A null config leaves the VIP block's visibility and label as they were.
        viewModel.vipShowConfig.observe(viewLifecycleOwner) {
            it?.let { vipShowConfig ->
                binding.layoutVip.visibility = if (vipShowConfig.showVip()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The action text depends only on hasVip(), whether or not showVip() made the
                // block visible.
                binding.tvVipAction.text = if (vipShowConfig.hasVip()) {
                    "去续费"
                } else {
                    "去开通"
                }
            }
            // For this package name, vipVisible is applied after the config, so it decides the
            // block's final visibility.
            if(context?.packageName == "com.zenvetia.calligraphy"){
                updateVisibility(binding.layoutVip, viewModel.vipVisible.value!!)
            }
        }
        binding.layoutVip.setOnClickListener {
            startActivity(
                BuyVipActivity.createIntent(
                    requireContext()
                )
            )
            EventTracker.track(
                eventId = "click_vip_center", currentPage = "mypage"
            )
        }
        // RECOMMEND is removed on false and appended at the end on any other value; the contains
        // check keeps repeated emissions from adding it twice.
        viewModel.recommendVisible.observe(viewLifecycleOwner){
            when(it){
                false -> {
                    featureItems.remove(MineFeature.RECOMMEND)
                }
                else ->{
                    if(featureItems.contains(MineFeature.RECOMMEND).not()){
                        featureItems.add(MineFeature.RECOMMEND)
                    }
                }
            }
            // replaceAll rebuilds the grid from featureItems, which drops any LEARN_SCORE change
            // made by applyCreditInfo.
            featureAdapter.replaceAll(featureItems)
            featureAdapter.notifyDataSetChanged()
            // Re-applies the cached credit result so the LEARN_SCORE state survives the rebuild
            // above.
            viewModel.creditInfo.value?.let { applyCreditInfo(it) }
        }
        // Registered last, so for the matching package this observer also drives the VIP block's
        // visibility.
        observeVipVisibility()
    }

    /**
     * Needs the view lifecycle, so it may only run between onViewCreated and the view's
     * destruction; refreshUserViews calls it from onResume and onTabRefresh.
     */
    private fun observeCreditInfo() {
        viewModel.creditInfo.removeObservers(viewLifecycleOwner)
        viewModel.creditInfo.observe(viewLifecycleOwner) {
            applyCreditInfo(it)
        }
        viewModel.loadCredit()
    }

    /**
     * enableFlag 1 shows LEARN_SCORE (passing 1 as addItem's second argument) with integralAmount
     * as its count, e.g. 120 points shows 120; any other flag removes the cell.
     */
    private fun applyCreditInfo(bean: MineCreditInfoBean) {
        if (bean.enableFlag == 1 ){
            featureAdapter.addItem(MineFeature.LEARN_SCORE, 1)
            featureAdapter.updateCount(MineFeature.LEARN_SCORE, bean.integralAmount)
        } else {
            featureAdapter.removeItem(MineFeature.LEARN_SCORE)
        }
    }

    /**
     * VIP info is only requested for a logged-in user; its result reaches the page through the
     * view model's LiveData.
     */
    private fun checkLoginAndLoadVip() {
        if (UserUtils.isLogin(requireContext())) {
            viewModel.loadVipInfo()
        }
    }

    /**
     * Only the package with this exact name lets vipVisible toggle the VIP block.
     */
    private fun observeVipVisibility() {
        if (context?.packageName == "com.zenvetia.calligraphy") {
            viewModel.vipVisible.observe(viewLifecycleOwner) { isVip ->
                updateVisibility(binding.layoutVip, isVip)
            }
        }
    }

    /**
     * Builds the dialog queue for this tab. If the stored NPS time falls on today, it returns only
     * the inherited list. Otherwise it asks for NPS data, makes one dialog per product package and
     * puts them before the inherited ones. For example, two packages plus one inherited dialog
     * give three items, NPS first.
     */
    override suspend fun initAdListLogic(): List<AdItem> {
        val dialog = super.initAdListLogic()
        val dialogList = mutableListOf<AdItem>()
        // 当天已展示过NPS时不再展示
        if (DateUtils.isSameDay(
                System.currentTimeMillis(),
                CacheStore.getLong("last_show_nps_time", 0L)
            )
        ) {
            // A missing key reads as 0L, which is not today, so a fresh install goes on to load
            // NPS.
            dialogList.addAll(dialog)
            return dialogList
        }
        // Suspends until the survey data returns; a null result adds no dialogs and leaves the
        // stored time unchanged, so a later call tries again.
        val npsEntity = viewModel.loadNps()
        npsEntity?.let {
            for (npsPackageEntity in it.productPackageList!!) {
                // Each dialog reports its dismissal to dialogQueue() through the callback, so the
                // queue learns when it closes.
                val npsFragment = NpsDialogFragment.newInstance(
                    starEntities = npsEntity.starsList,
                    npsPackageEntity = npsPackageEntity
                ) { fragment ->
                    dialogQueue().onDialogDismiss(fragment)
                }
                dialogList.add(AdItem(npsFragment, 1))
            }
            // The time is saved once the dialogs are built, not when they are shown, so the same
            // day skips NPS even if the queue never shows them.
            CacheStore.putLong("last_show_nps_time", System.currentTimeMillis())
        }
        dialogList.addAll(dialog)
        return dialogList
    }


    /**
     * 我的评论
     */
    private fun openMyComment() {
        // Each open method below checks login first and sends a logged-out user to the login
        // screen without opening the target page.
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.toLogin(
                requireContext()
            )
            return
        }
        val intent = Intent()
        intent.setClass(requireContext(), MyCommentActivity::class.java)
        startActivity(intent)
    }

    /**
     * 我的关注
     */
    private fun openAttention() {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.toLogin(requireContext())
            return
        }
        startActivity(
            MyAttentionActivity.newIntent(
                requireContext(),
                AttentionType.ATTENTION
            )
        )
    }

    /**
     * 我的点赞
     */
    private fun openMyPraise() {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.toLogin(requireContext())
            return
        }
        val intent = Intent()
        intent.setClass(requireContext(), MyPraiseActivity::class.java)
        startActivity(intent)
    }

    /**
     * 我的粉丝
     */
    private fun openFans() {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.toLogin(requireContext())
            return
        }
        // Fans reuse the attention page with the FANS type.
        startActivity(MyAttentionActivity.newIntent(requireContext(), AttentionType.FANS))
    }

    /**
     * 功能菜单点击
     */
    private fun handleFuncClick(funcType: MineFuncType) {

        // The negated chain reduces to: logged out and the type is one of FAMILY, DOWNLOAD,
        // SETTING, MYPOST, MESSAGE, PIC_FRAME or SEE_HISTORY. So a logged-out tap on UPDATE or
        // ABOUT proceeds, while DOWNLOAD goes to login.
        if (!UserUtils.isLogin(requireContext()) &&
            (!(funcType != MineFuncType.FAMILY && funcType != MineFuncType.DOWNLOAD
                    && funcType != MineFuncType.SETTING &&
                    funcType != MineFuncType.MYPOST && funcType != MineFuncType.MESSAGE
                    && funcType != MineFuncType.PIC_FRAME
                    && funcType != MineFuncType.SEE_HISTORY))
        ) {
            LoginNavigator.toLogin(requireContext())
            return
        }

        when (funcType) {
            MineFuncType.MALL ->{
                // The mall entry opens the points mall activity.
                startActivity(Intent(requireContext(),IntegralMallActivity::class.java))
            }
            // The teacher and class-group entries only record an event.
            MineFuncType.TEACHER -> {
                EventTracker.track(
                    eventId = "click_myteachers", currentPage = "mypage"
                )

            }
            MineFuncType.CLASS_GROUP -> {
                EventTracker.track(eventId = "click_mygroups", currentPage = "mypage")
            }
            MineFuncType.FAMILY -> {
                //家庭档案
                EventTracker.track(eventId = "click_familyfile", currentPage = "mypage")
                FamilyArchivesActivity.start(requireContext())
            }
            MineFuncType.DOWNLOAD -> { //下载管理
                val intent = Intent()
                intent.setClass(requireContext(), MyDownloadNewActivity::class.java)
                startActivity(intent)
            }
            MineFuncType.SETTING -> { //个人信息
                startActivity(PersonInfoActivity.newIntent(requireContext()))
            }
            MineFuncType.ABOUT -> {
                // The URL is built by concatenation, so aboutUrl() must already end where a query
                // parameter can follow; the leading empty string makes the + chain string
                // concatenation.
                WebPageLauncher().url("" + ApiConfig.aboutUrl() + "appBrandKey=" + AppConfig2.brandKey + "&version=" + AndroidUtils.getVersionName(
                    requireContext()
                )).title(MineFuncType.ABOUT.title).open()
            }
            MineFuncType.MESSAGE -> {
                val intent = Intent(requireActivity(), MessageListActivity::class.java)
                requireActivity().startActivity(intent)
            }
            MineFuncType.COMPLAINT -> {//投诉
                WebPageLauncher().url(SessionManager.complaintUrl()).title(MineFuncType.COMPLAINT.title).open()
            }
            MineFuncType.MYPOST -> {//我的帖子
                val intent = Intent()
                intent.setClass(requireContext(), MyHomeWorkActivity::class.java)
                startActivity(intent)
            }
            MineFuncType.PIC_FRAME -> {//图片边框
                startActivity(MakePicMainActivity.createIntent(requireContext()))
            }
            MineFuncType.UPDATE -> {//版本更新
                // hasNewVersion stays false until onVersionUpdate reports an update, so a tap
                // before the check answers shows the latest-version toast.
                if (hasNewVersion) {
                    VersionUpdateEvent.showUpdateDialog(requireContext(), versionUpdateEvent)
                } else {
                    ToastUtils2.showToast(
                        requireContext(),
                        getString(R.string.daily_latest_version)
                    )
                }
            }
            MineFuncType.SEE_HISTORY -> {//浏览历史
                startActivity(PaintingFootprintActivity.newIntent(requireContext()))
            }
            else -> {
            }
        }

    }

    /**
     * Every grid entry requires login, unlike the function list, which exempts some types.
     */
    private fun handleFeatureClick(type: MineFeature) {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.toLogin(requireContext())
            return
        }
        when (type) {
            MineFeature.MY_POST -> {//我的帖子
                val intent = Intent()
                intent.setClass(requireContext(), MyHomeWorkActivity::class.java)
                startActivity(intent)
            }
            MineFeature.MY_COURSE -> {
                startActivity(Intent(requireContext(), LearnMainActivity::class.java))
            }
            MineFeature.MALL_ORDER -> {
                EventTracker.track(eventId = "click_btn_mallorderpage", currentPage = "minepage")
                val intent = Intent(requireActivity(), MyOrderActivity::class.java)
                requireActivity().startActivity(intent)
            }
            MineFeature.COURSE_ORDER -> {
                EventTracker.track(eventId = "minePage_classOrder_click", currentPage = "minepage")
                // Course orders open a web page when the app name contains that brand string, and
                // the native order list otherwise.
                if (AndroidUtils.getAppName(context).contains("及象教育")) {
                    WebPageLauncher().url(BrandManager.courseOrderUrl.value).title("我的订单").open()
                } else {
                    startActivity(Intent(requireContext(), MyOrderListActivity::class.java))
                }
            }
            MineFeature.COUPON -> {//优惠券
                EventTracker.track("coupon_btn_click", "mine")
                startActivity(Intent(requireContext(), CouponActivity::class.java))
            }
            MineFeature.LEARN_SCORE -> { //积分
                // Records a credit dot for the current user before routing to the points home.
                // currentThreadTimeMillis is the calling thread's running time, not wall-clock
                // time.
                UserManager.mineCreditDot.value =
                    MineCreditDotBean(
                        UserManager.userId.value,
                        SystemClock.currentThreadTimeMillis()
                    )
                RouterHelper.get().build("/integral/home").navigation(requireActivity())
            }
            MineFeature.ABOUT -> {
                WebPageLauncher().url("" + ApiConfig.aboutUrl() + "appBrandKey=" + AppConfig2.brandKey + "&version=" + AndroidUtils.getVersionName(
                    requireContext()
                )).title(MineFuncType.ABOUT.title).open()
            }
            MineFeature.MESSAGE -> { //消息
                val intent = Intent(requireActivity(), MessageListActivity::class.java)
                requireActivity().startActivity(intent)
            }
            MineFeature.PIC_FRAME -> {//图片边框
                startActivity(MakePicMainActivity.createIntent(requireContext()))
            }
            MineFeature.SEE_HISTORY -> {//浏览历史
                startActivity(PaintingFootprintActivity.newIntent(requireContext()))
            }

            MineFeature.RECOMMEND -> {
                // Opens the recommend page URL from UrlConfig in the in-app web view.
                WebPageLauncher().url(UrlConfig.getMineRecommend()).title("推荐有礼").open()
            }
            else ->{

            }
        }
    }

    private fun loadAd() {
        // An empty sku type is sent as "-1".
        val skuType = PaintingParamsCache.getSkuType().ifEmpty { "-1" }
        binding.adClyt.loadAd(
            appAdGroup = AppAdGroup.AD_APP_UC_PAGE_TOP_BANNER,
            skuType = skuType,
            lifeScope = lifecycleScope
        )
    }

    /**
     * Stores the update result and marks the UPDATE menu entry. Any update type other than 3
     * counts as a new version. The entry gets a hint with the new version name and a red dot, and
     * the adapter is then notified.
     */
    private fun onVersionUpdate(e: VersionUpdateEvent) {
        // The update check answers asynchronously, so views are left alone once the activity is
        // finishing or the fragment is detached.
        if (activity?.isFinishing != false) {
            // activity being null makes the comparison true as well, so a detached fragment
            // returns here.
            return
        }
        hasNewVersion = e.getUpdateType() != 3
        versionUpdateEvent = e
        if (hasNewVersion) {
            funcItems[funcItems.indexOf(MineFuncType.UPDATE)].hint =
                getString(
                    R.string.daily_new_version_new,
                    DensityUtils.getNewVersionName().toString()
                )
            funcItems[funcItems.indexOf(MineFuncType.UPDATE)].showRedDot = true
            // The red dot and hint are set on the list entries and shown through
            // notifyDataSetChanged, without a replaceAll call.
            funcAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Re-selecting the tab refreshes the header the same way onResume does.
     */
    override fun onTabRefresh() {
        super.onTabRefresh()
        refreshUserViews()
    }

    companion object {
        /**
         * Creates a fragment with no arguments; all of its state is built at construction and in
         * onViewCreated.
         */
        fun newInstance() = MineFragment()
    }
}
