/*
 * Runs the portrait chat overlay of the free course video screen. It extends the shared portrait
 * chat fragment, reads course data and view models from its host activity, and turns LiveData
 * changes into visibility and layout changes on inherited views. onAttach must run first, because
 * it sets courseActivity and almost every later step reads it. onCreateView wires the chat, goods
 * and portrait observers, and onViewCreated builds the bottom view model and wires the playback,
 * promote and quota observers. The chatVisible flag set by those observers is read later by
 * updateChatViews.
 */
package com.zenvetia.bf.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.entity.BFActionInfoEntity
import com.zenvetia.bf.sell.BFVideoAddTeacherDialog
import com.zenvetia.bf.utils.BFViewHelper
import com.zenvetia.bf.utils.LearnGuideType
import com.zenvetia.bf.view.BFCourseGoodsCardView
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import com.zenvetia.bf.vm.BFFreeVideoViewModel
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.course.ui.video.fragvideo.VideoPortraitBottomViewModel
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import com.zenvetia.appttstudy.R
import app.util.DensityUtils
import app.util.EventReporter
import app.util.StatisticsHelper
import app.util.UserUtils
import app.util.isLiveNow
import chat.item.BaseChatHolder
import chat.item.ChatHolder
import action.ChatActionHelper
import net.ellazo.CourseVideoView
import kotlin.UninitializedPropertyAccessException

class BFFreeVideoPortraitChatFragment : BFVideoPortraitChatFragment(), CourseVideoView {
    /**
     * Set only in onAttach. It stays null when the host activity is of another type; null-safe
     * calls then do nothing, while the !! uses throw.
     */
    private var courseActivity: BFFreeCourseVideoActivity? = null
    /**
     * Scoped to the activity, so every fragment using the same provider gets this one instance.
     * Being lazy, it is created on first access, which must come after attach because
     * requireActivity throws before then.
     */
    val freeVideoViewModel: BFFreeVideoViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BFFreeVideoViewModel::class.java)
    }
    /**
     * Receives chat, promote and quota updates from the observers. For chat and promote lists, the
     * enabled flag is true only when fullScreenState is exactly false.
     */
    private var chatAdapter =
        LearnGuideType(this)
    /**
     * Built in onViewCreated with a custom factory, so it is null until then.
     */
    private var bottomViewModel: VideoPortraitBottomViewModel? = null
    /**
     * Re-read from the activity on every access, so it is null while courseActivity is null.
     */
    override val fragmentViewModel: BFFragmentVideoViewModel?
        get() = courseActivity?.viewModel
    /**
     * Decides in updateChatViews whether goodsListView shows. It becomes true only when
     * goodsShowState emits true, and goes false on an empty chat list or a true portraitState.
     */
    private var chatVisible = false

    /**
     * Overrides the Fragment context with the typed activity. Returns null before attach or when
     * the host is of another type.
     */
    override fun getContext(): BFFreeCourseVideoActivity? {
        return courseActivity
    }

    override fun hideAllViews() {
        super.hideAllViews()
        goodsListView?.visibility = View.GONE
        hintImage?.visibility = View.GONE
        shadowImage?.visibility = View.GONE
        topRightView.visibility = View.GONE
        topLeftView?.visibility = View.GONE
        sideTipView.visibility = View.GONE
    }

    override fun createChatHolder(): BaseChatHolder {
        return ChatHolder(requireContext())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.e("FragmentVideoLand", "onAttach this:$this, activity:${activity}")
        // The safe cast leaves courseActivity null instead of throwing when the fragment is hosted
        // elsewhere.
        this.courseActivity = activity as? BFFreeCourseVideoActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        headerImage?.visibility = View.GONE
        Log.e("FragmentVideoLand", "onCreateView this:$this, act:${courseActivity?.toString()}")
        // Reading courseEntity from the activity can throw UninitializedPropertyAccessException at
        // this point. The catch turns that into null, so the teacher view logic below is skipped.
        val entity: CourseEntity? = try {
            courseActivity?.courseEntity
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        val tel: CharSequence? = entity?.teacherWeChatNumber
        // The top views show only with a non-empty teacher WeChat number and classType 1. For
        // example, classType 2 with a number leaves both views unchanged.
        val isShow = !tel.isNullOrEmpty() && entity?.classType == 1
        if (isShow) {
            // Only an explicit false picks the right view. Both true and a not-yet-set null
            // landscape state pick the left one.
            if (courseActivity?.viewModel?.landscapeState?.value == false) {
                topRightView?.visibility = View.VISIBLE
                topLeftView.visibility = View.GONE
            } else {
                topLeftView.visibility = View.VISIBLE
                topRightView?.visibility = View.GONE
            }
        }
        ChatActionHelper.bindTipsView(courseActivity, tipsView)
        // Submits a type 4 entry for the current user, using the enter-room string, before the
        // activity's action list is observed.
        ChatActionHelper.submitActions(mutableListOf(BFActionInfoEntity(UserUtils.getUserName(courseActivity), 4, getString(R.string.bf_enter_live_room))))
        courseActivity?.actionInfoViewModel?.actionInfoList?.observe(viewLifecycleOwner) {
            // Drops entries whose nikeName equals the current user's name, so the user's own entry
            // submitted above is not sent again from the shared list.
            val list = it.filter {
                it.nikeName != UserUtils.getUserName(courseActivity)
            }
            ChatActionHelper.submitActions(list as MutableList<BFActionInfoEntity>)
        }
        refreshChat()
        // A null or empty list only clears chatVisible. A non-empty list goes to the adapter with
        // enabled true only when fullScreenState is exactly false; a null state counts the same as
        // full screen.
        courseActivity?.freeVideoViewModel?.chatList?.observe(viewLifecycleOwner) { list: List<BFActionInfoEntity?>? ->
            if (list.isNullOrEmpty()) {
                chatVisible = false
            } else if (fragmentViewModel?.fullScreenState?.value == false) chatAdapter.updateChatList(
                list,
                enabled = true
            ) else chatAdapter.updateChatList(
                list,
                enabled = false
            )
        }
        courseActivity?.freeVideoViewModel?.placeholderVisible?.observe(viewLifecycleOwner) {
            placeholderView.visibility = View.VISIBLE
        }
        // On false, resets the goods overlay. In landscape it hides controlView, otherwise
        // goodsListView. It then re-runs hideContent and refreshChat and hides the placeholder,
        // deposit, card and quota views after clearing BFViewHelper.
        courseActivity?.freeVideoViewModel?.goodsShowState?.observe(viewLifecycleOwner) {
            chatVisible = it
            if (!it) {
                if (courseActivity!!.viewModel.landscapeState.value == true) controlView.visibility = View.GONE else goodsListView?.visibility = View.GONE
                hideContent()
                refreshChat()
                placeholderView.visibility = View.GONE
                depositLayout.visibility = View.GONE
                buyDepositLayout.visibility = View.GONE
                goodsCard.visibility = View.GONE
                BFViewHelper.clear()
                quotaView.visibility = View.GONE
            }
        }
        // Only a true value acts. It does the same reset as the goods false branch, but also calls
        // showContent after refreshChat.
        courseActivity?.control?.videoControl?.portraitState?.observe(viewLifecycleOwner) {
            if (it) {
                chatVisible = !it
                if (courseActivity!!.viewModel.landscapeState.value == true) controlView.visibility = View.GONE else goodsListView?.visibility = View.GONE
                hideContent()
                refreshChat()
                showContent()
                placeholderView.visibility = View.GONE
                depositLayout.visibility = View.GONE
                buyDepositLayout.visibility = View.GONE
                goodsCard.visibility = View.GONE
                BFViewHelper.clear()
                quotaView.visibility = View.GONE
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is stored per activity, so the factory runs only when none exists there
        // yet. The activity's control object is passed to the constructor.
        bottomViewModel = ViewModelProvider(courseActivity!!, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VideoPortraitBottomViewModel(
                    requireActivity().application,
                    courseActivity!!.control
                ) as T
            }
        }).get(VideoPortraitBottomViewModel::class.java)
        // Hides the goods card while playing. A false value leaves the card as it is.
        bottomViewModel!!.playingState().observe(viewLifecycleOwner) {
            if (it) goodsCard.visibility = View.GONE
        }
        // Applies the current playback state at once. The observer below then calls both
        // updateDepositLayout and updateBottomViews on each emission, including the latest value
        // when it starts.
        updateDepositLayout(courseActivity?.viewModel?.playbackState?.value)
        courseActivity?.viewModel?.playbackState?.observe(viewLifecycleOwner) {
            this.updateDepositLayout(it)
            this.updateBottomViews(it)
        }
        bottomViewModel!!.promoteState().observe(viewLifecycleOwner) {
            // Promotions are ignored in the Gx app when the course has a gxVideoBean.
            if (AppConfig2.isGxApp() && getCourse()?.gxVideoBean != null) return@observe
            if (fragmentViewModel?.fullScreenState?.value == false) {
                chatAdapter.updatePromote(it, enabled = true)
            } else chatAdapter.updatePromote(it, enabled = false)
        }
        // The owner is viewLifecycleOwner, so this observer follows the fragment's view lifecycle.
        freeVideoViewModel.quotaList
            .observe(viewLifecycleOwner) {
                // The quota list always reaches the adapter. A remaining-quota message is posted
                // only when quotaType is 1, using the first item's quota, or 0 for a null or empty
                // list, which showRemainingQuota ignores.
                chatAdapter.updateQuotaList(it)
                if (freeVideoViewModel.quotaType?.value == 1) {
                    var quota = 0
                    if (it != null) quota = it.firstOrNull()?.quota ?: 0
                    showRemainingQuota(quota)
                }
            }
        // Does the same as the quota list observer, but for quotaType 2 and reading quotaTypeList.
        freeVideoViewModel.quotaTypeList.observe(viewLifecycleOwner) {
            var quota = 0
            if (freeVideoViewModel.quotaType.value == 2) {
                if (it != null) {
                    quota = it.firstOrNull()?.quota ?: 0
                }
                showRemainingQuota(quota)
            }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // Each branch maps one or two view ids to an activity dialog plus a tracking event. The
        // two clock-in ids differ only in the argument 1 passed for the replay button.
        when (view!!.id) {
            R.id.tv_point_shopping_cart, R.id.tv_shopping_cart -> {
                courseActivity?.showCourseAndCouponDialog()
                StatisticsHelper.recordAction(
                    "click_goods_pocket_btn",
                    courseActivity?.playbackPageName,
                    courseActivity?.courseEntity?.classId
                )
            }
            R.id.btn_point_share, R.id.btn_share -> {
                StatisticsHelper.recordAction(
                    "click_free_course_btn",
                    courseActivity?.playbackPageName,
                    courseActivity?.courseEntity?.classId
                )
                courseActivity?.showShareCourseDialog()
            }
            R.id.iv_add_teacher_wx, R.id.iv_add_teacher_wx_point -> {
                // A missing number passes an empty string to the dialog. The dialog is shown
                // through the activity's fragment manager, which needs courseActivity to be
                // non-null.
                BFVideoAddTeacherDialog.newInstance(courseActivity?.courseEntity?.teacherWeChatNumber ?: "")
                    .show(courseActivity!!.supportFragmentManager, "VideoAddTeacherDialog")
                StatisticsHelper.recordAction(
                    "click_add_teacher_wechat_btn",
                    courseActivity?.playbackPageName ?: "",
                    courseActivity?.courseEntity?.classId
                )
            }
            R.id.iv_coupon -> {
                courseActivity?.showCourseAndCouponDialog()
                // Reports through EventReporter instead of StatisticsHelper, falling back to an
                // empty event name and an empty map.
                EventReporter.reportActionParams(
                    "click_get_coupon",
                    courseActivity?.commodityListEvent ?: "",
                    courseActivity?.trackParams ?: LinkedHashMap()
                )
            }
            R.id.iv_view_all_course -> {
                courseActivity?.showViewAllFreeCourseDialog(viewAllCourseView)
            }
            R.id.btn_learn_clock_in -> {
                courseActivity?.showLearnClockInDialog()
                StatisticsHelper.recordAction(
                    "click_clockin_btn",
                    courseActivity?.playbackPageName,
                    courseActivity?.courseEntity?.classId
                )
            }
            R.id.btn_learn_clock_in_replay -> {
                courseActivity?.showLearnClockInDialog(1)
                StatisticsHelper.recordAction(
                    "click_clockin_btn",
                    courseActivity?.playbackPageName,
                    courseActivity?.courseEntity?.classId
                )
            }
        }
    }

    /**
     * Takes its value from playbackState. True hides the x, y and z images, shows
     * viewAllCourseView and sets the deposit view to 0 by 0. Otherwise it hides viewAllCourseView
     * and sets the deposit view to wrap-content width and 46 dp height. Only one deposit view is
     * changed each time, the live one when the course isLiveNow and the normal one otherwise.
     */
    private fun updateDepositLayout(isPlaying: Boolean?) {
        if (isPlaying == true) {
            xImage?.visibility = View.GONE
            yImage?.visibility = View.GONE
            zImage.visibility = View.GONE
            viewAllCourseView.visibility = View.VISIBLE
            if (courseActivity?.courseEntity?.isLiveNow() == true) {
                // A size of 0 in ConstraintLayout.LayoutParams means match constraint, so the
                // view's constraints decide its size.
                val layoutParams = liveDepositView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                liveDepositView.layoutParams = layoutParams
            } else {
                val layoutParams = normalDepositView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                normalDepositView.layoutParams = layoutParams
            }
        } else {
            viewAllCourseView.visibility = View.GONE
            if (courseActivity?.courseEntity?.isLiveNow() == true) {
                val layoutParams = liveDepositView?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // The height is 46 dp converted to pixels for the activity, then truncated to Int.
                layoutParams.height = DensityUtils.dp2px(courseActivity, 46f).toInt()
                liveDepositView?.layoutParams = layoutParams
            } else {
                val layoutParams = normalDepositView?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = DensityUtils.dp2px(courseActivity, 46f).toInt()
                normalDepositView?.layoutParams = layoutParams
            }
        }
    }

    /**
     * True hides all three images. Otherwise the x image shows when both hint flags are set; if
     * not, the y image check runs at once. After that the chat is rebuilt and the z image check
     * runs.
     */
    private fun updateBottomViews(load: Boolean?) {
        if (load == true) {
            yImage?.visibility = View.GONE
            zImage?.visibility = View.GONE
            xImage?.visibility = View.GONE
        } else {
            if (showTopHints && isHintEnabled) {
                xImage?.visibility = View.VISIBLE
                // After 5000 ms, hideXImageDelayed hides the x image and runs the y image check
                // 1000 ms later. So the y image appears about 6 seconds in when a top view is
                // visible.
                xImage?.postDelayed(this::hideXImageDelayed, 5000L)
            } else {
                xImage?.visibility = View.GONE
                updateTopImageVisibility()
            }
            hideContent()
            refreshChat()
            showContent()
            updateZImageVisibility()
        }
    }

    private fun hideZImageDelayed() {
        zImage?.visibility = View.GONE
    }

    private fun hideXImageDelayed() {
        xImage?.visibility = View.GONE
        // Handler() with no Looper argument binds to the current thread's looper. This code runs
        // from a View.postDelayed callback, so that is the main thread.
        Handler().postDelayed(this::scheduleYImageHide, 1000L)
    }

    private fun scheduleYImageHide() {
        updateTopImageVisibility()
    }

    private fun hideImageDelayed() {
        yImage?.visibility = View.GONE
    }

    fun showRemainingQuota(number: Int) {
        // Zero or negative counts post nothing. Otherwise a type 6 entry with the count formatted
        // into the string resource is submitted; for example, 3 fills the placeholder with 3.
        if (number <= 0) return
        ChatActionHelper.submitActions(
            mutableListOf(
                BFActionInfoEntity(
                    UserUtils.getUserName(courseActivity),
                    6,
                    resources.getString(R.string.live_current_remaining_amount, number)
                )
            )
        )
    }

    override fun getCourse(): CourseEntity? {
        return courseActivity?.courseEntity
    }

    /**
     * These getters give the base class this layout's deposit views. depositLottie and
     * depositLayout serve as the empty state, buyDepositLayout as the loading view, and
     * buyDepositView as the tip.
     */
    override fun getEmptyAnimation(): LottieAnimationView {
        return depositLottie
    }

    override fun getLoadingView(): View {
        return buyDepositLayout
    }

    override fun getTipView(): TextView {
        return buyDepositView
    }

    override fun getPriceText(): TextView {
        return depositPriceView
    }

    override fun getEmptyView(): View {
        return depositLayout
    }

    override fun getVideoViewModel(): BFFreeVideoViewModel {
        return freeVideoViewModel
    }

    /**
     * Saves prices under courseOnShowId only when the id exists and the list is non-empty.
     * Otherwise nothing happens.
     */
    override fun showPrices(prices: List<Double?>?) {
        val id = courseActivity?.courseEntity?.courseOnShowId
        if (id != null && !prices.isNullOrEmpty()) {
            freeVideoViewModel.savePrices(id, prices)
        }
    }

    override fun setProgress(progress: Double) {
        // Passes progress to the activity unchanged.
        courseActivity?.payDeposit(progress)
    }

    override fun setQuota(quota: Int) {
        freeVideoViewModel.quotaLive.value = quota
    }

    override fun showGoodsList(goodsList: List<CourseGoodsEntity?>?) {
        val v = courseActivity
        // Only the landscape state decides what shows: controlView in landscape, goodsListView
        // otherwise. This mirrors the hide branches in onCreateView.
        if (v!!.viewModel.landscapeState.value == true) controlView.visibility = View.VISIBLE else goodsListView?.visibility = View.VISIBLE
    }

    override fun showGoods(goods: CourseGoodsEntity) {
        // Hands the selected goods to the activity's deposit payment dialog.
        courseActivity?.produceDialogDespositPay(goods)
    }

    override val loadingAnimation: LottieAnimationView
        get() = buyDepositLottie
    override val cardView: BFCourseGoodsCardView
        get() = goodsCard

    override fun getTitleView(): TextView {
        return quotaView
    }

    /**
     * Runs after the base update. goodsListView follows chatVisible, headerImage stays hidden, and
     * hintImage shows only when both hint flags are set. The teacher rule is the same as in
     * onCreateView, but here true picks the left view and null or false picks the right one.
     */
    override fun updateChatViews() {
        super.updateChatViews()
        goodsListView?.visibility = if (chatVisible) View.VISIBLE else View.GONE
        headerImage?.visibility = View.GONE
        if (showTopHints && isHintEnabled) hintImage?.visibility = View.VISIBLE
        val tel = courseActivity?.courseEntity?.teacherWeChatNumber
        val isShow =
            !tel.isNullOrEmpty() && courseActivity?.courseEntity?.classType == 1
        if (isShow) {
            if (courseActivity?.viewModel?.landscapeState?.value == true) topLeftView.visibility = View.VISIBLE else topRightView?.visibility = View.VISIBLE
        }
        // The side tip shows for any classType other than 1, but only when the landscape state is
        // explicitly false.
        if (courseActivity?.courseEntity?.classType != 1 && courseActivity?.viewModel?.landscapeState?.value == false)
            sideTipView.visibility = View.VISIBLE
    }

    // Shows the top hint image for 5 seconds while a top view is visible.
    fun updateTopImageVisibility() {
        if (topLeftView?.visibility == View.VISIBLE || topRightView?.visibility == View.VISIBLE) {
            yImage?.visibility = View.VISIBLE
            yImage?.postDelayed(this::hideImageDelayed, 5000L)
        } else {
            yImage?.visibility = View.GONE
        }
    }

    // Shows the side hint image for 5 seconds while a side tip view is visible.
    fun updateZImageVisibility() {
        if (sideTipView?.visibility == View.VISIBLE || sideTipIconView?.visibility == View.VISIBLE) {
            zImage?.visibility = View.VISIBLE
            zImage?.postDelayed(this::hideZImageDelayed, 5000L)
        } else {
            zImage?.visibility = View.GONE
        }
    }

    override fun showTags(tags: List<String?>?) {
        // The early return already handles null and empty tags, so in the check below only the id
        // can fail.
        if (tags.isNullOrEmpty()) return
        val id = courseActivity?.courseEntity?.courseOnShowId
        if (id != null && !tags.isNullOrEmpty()) {
            freeVideoViewModel.saveTags(id, tags)
        }
    }
}
