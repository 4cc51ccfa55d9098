/*
 * Builds the portrait area below the video player: a tabbed pager of course fragments, a
 * share-poster entry and, for some class types, a course info header. onCreateView takes the
 * player control from the host activity. onViewCreated reads the course from that activity and,
 * only when one exists, runs initContent, which picks the tabs and wires the observers.
 * Play-status changes stamp lastActiveTime, and onDestroy turns that stamp into saved watch time.
 */
package com.zenvetia.bf.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.zenvetia.bf.R
import com.zenvetia.bf.activity.BFFragmentVideoLandActivity
import com.zenvetia.bf.databinding.BfFragVideoPortraitBottomBinding
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.MarketGuideHelper
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.calligraphy.base.BaseLazyLoadFragment
import com.zenvetia.course.ui.video.fragvideo.control.SunlandsControlProxy
import com.zenvetia.course.ui.video.fragvideo.control.VideoPlayerControl
import com.zenvetia.course.ui.video.newVideo.KnowledgeOrImPagerAdapter

import app.util.ClickUtils
import app.util.DensityUtils
import app.util.UserUtils
import app.util.isLiveNow
import app.util.isSpecialClassType

import login.LoginNavigator

import app.callback.VideoPortraitBottomCallback

internal class BFVideoPortraitBottomFragment : BaseLazyLoadFragment(), VideoPortraitBottomCallback {

    /**
     * Built on childFragmentManager, so the tab fragments are nested in this fragment; lazy, so it
     * is created on the first addFragment call.
     */
    private val pagerAdapter by lazy { KnowledgeOrImPagerAdapter(childFragmentManager) }
    private lateinit var mViewBinding: BfFragVideoPortraitBottomBinding
    /**
     * Scoped to the host activity, so the share-switch and course-field data are shared with it.
     */
    private val viewModel: BFFragmentVideoViewModel by activityViewModels()
    /**
     * Assigned in onCreateView by casting the host activity; the cast throws if another activity
     * hosts this fragment.
     */
    private lateinit var control: VideoPlayerControl
    /**
     * Filled on first use by ensureChatFragment and then reused, so only one chat fragment is
     * created.
     */
    private var chatFragment: BFFreeVideoPortraitChatFragment? = null
    private lateinit var courseEntity: CourseEntity
    /**
     * Milliseconds of the latest play-status emission; 0 means none was seen, and onDestroy then
     * saves nothing.
     */
    private var lastActiveTime: Long = 0

    // tab
    private val knowledgeFragment by lazy { KnowledgeListFragment()}
    private val notesFragment by lazy { ClassRoomNotesFragment()}
    private val qaFragment by lazy {  ClassRoomQaFragment() }

    /**
     * Arguments: bundleData is true for replays (not live), bundleDataExt is fixed at 3, and the
     * share button shows only when taskDetailId is positive and classType is 1. For example,
     * taskDetailId 0 with classType 1 gives false.
     */
    private fun ensureChatFragment(): BFFreeVideoPortraitChatFragment {
        return chatFragment ?: BFFreeVideoPortraitChatFragment().also {
            chatFragment = it
            it.arguments = Bundle().apply {
                val isReplay = !courseEntity.isLiveNow()
                putBoolean("bundleData", isReplay)
                putInt("bundleDataExt", 3)
                val isShowShareBtn = if (courseEntity.taskDetailId > 0) {
                    courseEntity.classType == 1
                } else {
                    false
                }
                putBoolean("isShowShareCourseBtn", isShowShareBtn)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindCourseInfo() {
        if (!courseEntity.courseTeacherName.isNullOrEmpty()) {
            mViewBinding.courseInfoLayout.tvTeacherName.text = getString(R.string.bf_teacher_name, courseEntity?.courseTeacherName)
        }
        // Class type 3 gets a 15 dp start margin, converted to pixels for the layout params.
        if(courseEntity.classType == 3){
            mViewBinding.courseInfoLayout.root.updateLayoutParams<ConstraintLayout.LayoutParams> { marginStart =  DensityUtils.dp2px(requireContext(), 15f).toInt() }
        }
        // Each emission rebinds the name and teacher from courseEntity rather than from the
        // emitted value, so the observer acts only as a refresh trigger.
        viewModel.courseFieldInfo().observe(viewLifecycleOwner){
            mViewBinding.courseInfoLayout!!.tvCourseName!!.text = courseEntity?.courseName
            if (!courseEntity?.courseTeacherName.isNullOrEmpty()) {
                mViewBinding.courseInfoLayout!!.tvTeacherName!!.text = getString(R.string.bf_teacher_name, courseEntity?.courseTeacherName)
            }
        }
    }

    /**
     * Either the course info header or the chat tab comes first. The knowledge tab needs classType
     * 0 and a live course. Notes and Q&A are skipped only when the app-config check is true and
     * gxVideoBean is non-null. For example, a class type 0 replay in the default configuration
     * gets chat, notes and Q&A.
     */
    private fun initContent() {
        if(courseEntity.isSpecialClassType()){
            bindCourseInfo()
        }else{
            pagerAdapter.addFragment(ensureChatFragment(), getString(R.string.bf_chat_txt))
        }
        if (!AppConfig2.isZhouyiApp() || courseEntity.gxVideoBean == null) {
            if (courseEntity.classType == 0){
                if (courseEntity.isLiveNow()) {
                    pagerAdapter.addFragment(knowledgeFragment, getString(R.string.bf_knowledge_txt))
                }
            }
            pagerAdapter.addFragment(notesFragment, getString(R.string.bf_note_txt))
            pagerAdapter.addFragment(qaFragment, getString(R.string.bf_awner_and_question))
        }

        control.videoViewModel().playStatus().observe(viewLifecycleOwner){
            lastActiveTime = System.currentTimeMillis()
        }

        // This runs after every addFragment call, because the offscreen limit below reads the
        // final count; with three tabs the limit is 3, so all tabs stay alive.
        mViewBinding.viewPager.adapter = pagerAdapter
        mViewBinding.tabLayout.setupWithViewPager(mViewBinding.viewPager)
        mViewBinding.tabLayout.tabMode = TabLayout.MODE_FIXED
        mViewBinding.viewPager.offscreenPageLimit = pagerAdapter.count


        // The entry shows only when shareEnable equals 1; null info hides it.
        viewModel.shareSwitchInfo().observe(viewLifecycleOwner) {
            val isVisible = it?.shareEnable == 1
            mViewBinding.promotePostViewLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
            if (isVisible) {
                val scene = if (courseEntity.isLiveNow()) {
                    "replay_page"
                } else {
                    "liveplay_page"
                }
                EventTracker.track("zhuanjieshao_icon_show", scene)
            }
        }

        // A logged-out user is sent to login, and return@run leaves only the run block, so the
        // tracking below still fires. A logged-in user's video is paused before the dialog opens.
        mViewBinding.promotePostViewLayout.setOnClickListener {
            ClickUtils.preventDoubleClick(it)
            val shareEntity = viewModel.shareSwitchInfo().value
            shareEntity?.run {
                if (!UserUtils.isLogin(context)) {
                    LoginNavigator.toLogin(context)
                    return@run
                }
                control.pauseVideo()
                SharePosterDialog.newInstance(shareEntity, courseEntity.isLiveNow()).show(parentFragmentManager, "SharePosterDialog")
            }

            //埋点
            val scene = if (courseEntity.isLiveNow()) {
                "replay_page"
            } else {
                "liveplay_page"
            }
            val event = if (courseEntity.isLiveNow()) {
                "app23"
            } else {
                "app16"
            }
            EventTracker.track(event, scene)
        }
    }

    override fun setPromoteImage(url: String) {
    }

    /**
     * Removes any fragment in the promote container, then shows the course info header in its
     * place.
     */
    override fun hidePromoteView() {
        val fragment = childFragmentManager.findFragmentById(R.id.promote_view_layout)
        fragment?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        mViewBinding.promoteViewLayout.visibility = View.GONE
        mViewBinding.courseInfoLayout.root.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mViewBinding = BfFragVideoPortraitBottomBinding.inflate(LayoutInflater.from(context), container, false)
        control = (activity as BFFragmentVideoLandActivity).control
        return mViewBinding.root
    }

    /**
     * Saves the time since the last play-status change, keyed by courseOnShowId for replays or
     * playWebcastId for live courses. More than 30 minutes (1,800,000 ms) also marks the guide
     * due. For example, a gap of 40 minutes saves 2,400,000 ms and marks it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::control.isInitialized) {
            val time = System.currentTimeMillis()
            if (lastActiveTime > 0 && time - lastActiveTime > 0) {
                "更新观看时长 -> ${time - lastActiveTime}"
                val id = if (!courseEntity.isLiveNow()) {
                    courseEntity.courseOnShowId
                } else {
                    courseEntity.playWebcastId
                }
                UserUtils.saveWatchTime(requireContext(),id, time - lastActiveTime)
                if (time - lastActiveTime > 1000 * 60 * 30) {
                    MarketGuideHelper.markGuideDue()
                }
            }
        }
    }

    /**
     * When the activity has no course, initContent never runs, so the pager stays empty and no
     * observers are registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? BFFragmentVideoLandActivity)?.getCourseEntityOrNull()?.let {
            courseEntity = it
            initContent()
        }
    }
}
