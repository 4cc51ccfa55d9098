/*
 * Shows a bar with two entries, a live-room button and a service-appraisal button. Both are driven
 * by the course-status view model that the hosting context exposes through CourseStatusInterface.
 * When the view is built, initOnlineCourse renders values that are already loaded, or else
 * observes the LiveData and asks for a fetch. Each non-null update sets one button's visibility
 * and click handler, then changeRootView collapses the bar when neither button is shown. Clicks
 * log a tracking event and route through ARouter, to the live room as a JSON string or to an
 * appraisal dialog.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.arouterservice.LiveRoomService
import com.zenvetia.calligraphy.base.DialogCallback
import com.zenvetia.calligraphy.base.bean.CourseWarnBean
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.TimeUtils
import com.zenvetia.calligraphy.utils.showDialog
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsDialogFragment
import com.zenvetia.dailystudy.usercenter.ui.main.nps.NpsEntity
import com.tencent.qcloud.tuikit.tuichat.databinding.InputCourseFunBinding
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIGroupChatActivity
import com.tencent.qcloud.tuikit.tuichat.ui.page.vm.CourseStatusInterface
import cache.CacheStore

class InputCourseFunView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelStoreOwner {

    /**
     * Owned by this view alone and cleared in onDetachedFromWindow.
     */
    private var mViewModelStore = ViewModelStore()
    lateinit var binding: InputCourseFunBinding

    /**
     * Resolved lazily on the first click. If the route returns something that is not a
     * LiveRoomService, the as? cast yields null and the jump is skipped.
     */
    val liveRoomService: LiveRoomService? by lazy {
        ARouter.getInstance().build("/app/JumpLiveRoom")
            .navigation(context) as? LiveRoomService
    }

    init {
        initView(context, attrs, defStyleAttr)
    }

    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)  {
        // Must run before initOnlineCourse, because every update path reads binding.
        binding = InputCourseFunBinding.inflate(LayoutInflater.from(context), this, true)
        initOnlineCourse()
    }

    internal fun changeRootView() {
        // The bar stays visible if either button is. For example, btnLive GONE with
        // serviceAppraise VISIBLE gives VISIBLE, and both GONE gives GONE.
        binding.root.visibility = if (binding.btnLive.isVisible || binding.serviceAppraise.isVisible) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun updateCourseWarnView(it: CourseWarnBean?) {
        // A null bean leaves both the button and the bar as they were.
        if (it == null) return
        // Only cardType 1 shows the live button; any other value hides it.
        binding.btnLive.visibility = if (it.cardType == 1) VISIBLE else GONE
        // The listener captures this bean, so a later emission replaces it with fresh values.
        binding.btnLive.setOnClickListener { _ ->
            val isGroupChat = context is TUIGroupChatActivity
            EventTracker.trackEvent(
                if (isGroupChat) "click_living_group" else "click_living_teacher",
                if (isGroupChat) "classgroup_page" else "myteachers_page",
                "${it.roundId},${it.liveId}"
            )
            // The date string is parsed with this exact pattern before being put into the payload.
            val courseStartDate = TimeUtils.parseTime(
                it.courseStartDate, "yyyy-MM-dd HH:mm:ss"
            )
            liveRoomService?.jumpToLiveRoom(JsonObject().apply {
                addProperty("liveId", it.liveId)
                addProperty("liveType", it.liveType)
                addProperty("roundId", it.roundId)
                addProperty("courseName", it.courseName)
                addProperty("brandId", it.brandId)
                addProperty("msgSubType", "PAID")
                addProperty("courseStartDate", courseStartDate)
            }.toString())
        }
        changeRootView()
    }

    private fun updateNpsView(it: NpsEntity?) {
        // Without any product package there is nothing to appraise, so the views are left
        // unchanged.
        if (it == null || it.productPackageList.isNullOrEmpty()) return
        // The button shows only inside a group chat, although the listener is attached in every
        // host.
        binding.serviceAppraise.visibility =
            if (context is TUIGroupChatActivity) VISIBLE else GONE
        binding.serviceAppraise.setOnClickListener { _ ->
            val groupName = if (context is TUIGroupChatActivity) {
                (context as TUIGroupChatActivity).groupName
            } else {
                // Outside a group chat, the first package's roster name serves as the tracking
                // label.
                it.productPackageList!![0].rosterName
            }
            EventTracker.trackEvent(
                if (context is TUIGroupChatActivity) "click_evaluation_group" else "click_evaluation_teacher",
                if (context is TUIGroupChatActivity) "classgroup_page" else "myteachers_page",
                "$groupName,${it.productPackageList!![0].productPackageName}"
            )

            // Passes the first package, plus the stars list or an empty list when it is null.
            val dialogFragment =
                ARouter.getInstance().build("/app/NpsDialogFragment")
                    .withParcelable("bundleData", it.productPackageList!![0])
                    .withParcelableArrayList(
                        "bundleDataExt",
                        ArrayList(it.starsList ?: emptyList())
                    )
                    .navigation(context) as? NpsDialogFragment
            val activity = context as? FragmentActivity
            val supportFragmentManager = activity?.supportFragmentManager
            // If the host is not a FragmentActivity or the route yields no NpsDialogFragment,
            // nothing is shown.
            if (supportFragmentManager != null
                && dialogFragment != null
            ) {
                dialogFragment.showDialog(supportFragmentManager)
                // After a submit, the button hides and the bar is recomputed, so it collapses when
                // the live button is also hidden.
                dialogFragment.setDialogCallback(object : DialogCallback {
                    override fun submitDialog() {
                        binding.serviceAppraise.visibility = GONE
                        changeRootView()
                    }
                })
            }
        }
        changeRootView()
    }

    fun initOnlineCourse() {
        // A host that does not implement CourseStatusInterface leaves both buttons at their layout
        // defaults.
        val owner = context as? CourseStatusInterface ?: return
        val courseStatusViewModel = owner.courseStatusViewModel
        // With no value yet, this observes with the host's lifecycle owner and requests the
        // status. Otherwise it renders the held value once, without observing.
        if (courseStatusViewModel.courseWarn.value == null) {
            courseStatusViewModel.courseWarn.observe(owner.thisLifeCycleOwner) { courseWarnBean ->
                // 更新UI
                updateCourseWarnView(courseWarnBean)
            }
            courseStatusViewModel.getCourseStatus()
        } else {
            updateCourseWarnView(courseStatusViewModel.courseWarn.value)
        }
        if (courseStatusViewModel.npsEntity.value == null) {
            courseStatusViewModel?.npsEntity?.observe(owner.thisLifeCycleOwner) { npsList ->
                updateNpsView(npsList)
            }
            // The cached round id defaults to 0. Only a positive id triggers the request, and the
            // key is then removed so it fires once. Otherwise the observer waits for data
            // requested elsewhere.
            val roundId = CacheStore.getInstance().get("IM_SKIP_ROUND_ID", 0)
            if (roundId > 0) {
                courseStatusViewModel?.reqNpsData(roundId)
                CacheStore.getInstance().remove("IM_SKIP_ROUND_ID")
            }
        } else {
            updateNpsView(courseStatusViewModel.npsEntity.value)
        }
    }

    override fun onDetachedFromWindow() {
        // Drops this view's store before detaching finishes.
        viewModelStore.clear()
        super.onDetachedFromWindow()
    }
}
