/*
 * Shows a bottom-anchored dialog that shares a course clock-in to WeChat as a web link, either to
 * one chat or to the timeline. The constructor supplies the course whose fields become query
 * parameters of the link, and an optional bitmap that only the chat share uses. Lifecycle order
 * matters: onCreate sets the style, onCreateView inflates mViewBinding, and onActivityCreated then
 * sizes the window and wires the buttons that read that binding. After either share, the callback
 * registered through bindShareCallBack runs, if one was registered, and the dialog dismisses
 * itself.
 */
package com.zenvetia.bf.view

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.zenvetia.bf.R
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.databinding.BfDialogLearnClockInBinding
import com.zenvetia.bf.vm.BFHomeViewModel
import com.zenvetia.calligraphy.base.ShareUrlConfig
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.core.net.Env
import util.AccountUtils
import util.AppInstallUtils
import util.StatisticsUtils
import app.util.ToastUtils
import util.WxShareUtils

class BFLeranClockInDialog(
    private val sourceType: Int,
    private val courseEntity: CourseEntity,
    private val shareBitmap: Bitmap?,
) : DialogFragment() {

    private val homeViewModel by lazy {
        BFHomeViewModel(requireActivity().application)
    }

    /**
     * Left unset unless bindShareCallBack is called; both share handlers check isInitialized
     * first, so an unset callback is skipped instead of throwing.
     */
    lateinit var shareCallBack: () -> Unit

    lateinit var mViewBinding: BfDialogLearnClockInBinding

    /**
     * Makes the window full width and only as tall as its content, pinned to the bottom edge; if
     * the dialog or its window is null, nothing changes.
     */
    private fun setWindowLayout() {
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }
    }

    /**
     * By this point onCreateView has filled mViewBinding and the dialog window exists, so the
     * layout and the click listeners can be applied safely.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setWindowLayout()
        initData()
        initView()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here because setStyle only takes effect before the dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment adds the returned root view itself.
        mViewBinding =
            BfDialogLearnClockInBinding.inflate(LayoutInflater.from(context), container, false)
        return mViewBinding.root
    }

    private fun initView() {
        mViewBinding.btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The safe cast gives null when the host is another activity; tracking then falls to the
        // liveplay_page branch with a null classId.
        val activity = requireActivity() as? BFFreeCourseVideoActivity
        mViewBinding.btnShareFriend.setOnClickListener {
            // Without WeChat installed, a toast shows and the click returns early, so there is no
            // share, tracking, callback or dismiss; otherwise the chat share carries shareBitmap,
            // and only courseName is URL-encoded in the link.
            if (!AppInstallUtils.isWeChatInstalled(requireContext())) {
                ToastUtils.showShort(requireContext(), getString(R.string.bf_wx_not_install_tips))
                return@setOnClickListener
            }
            // The shared link carries the course details as query parameters
            WxShareUtils.shareWebToSession(
                context,
                getString(
                    R.string.bf_study_sign1, AccountUtils.getNickName(context)
                ),
                courseEntity.courseName,
                "${Env.h5BaseUrl()}${ShareUrlConfig.Companion.sharePath()}&courseName=${Uri.encode(courseEntity.courseName)}&roomId=${courseEntity.playWebcastId}&classId=${courseEntity.classId}&wxId=${courseEntity.teacherWeChatNumber}&videoId=${courseEntity.videoId}&courseLiveStatus=${courseEntity.courseLiveStatus}&taskDetailId=${courseEntity.taskDetailId}&normalCourseRoundId=${courseEntity.normalCourseRoundId}",
                shareBitmap
            )
            // Only a replay state of exactly true selects replay_page; false, null or a missing
            // view model all record liveplay_page, with classId read from the host activity's
            // course.
            if (activity?.getFragmentVideoViewModel()?.getReplayState()?.value == true)
                StatisticsUtils.trackEvent("click_clockin_share_friend", "replay_page", activity?.getCourseEntity()?.classId)
            else
                StatisticsUtils.trackEvent("click_clockin_share_friend", "liveplay_page", activity?.getCourseEntity()?.classId)
            if (::shareCallBack.isInitialized) shareCallBack.invoke()
            // dismissAllowingStateLoss avoids the IllegalStateException that dismiss would throw
            // if the activity state is already saved.
            dismissAllowingStateLoss()
        }
        // Unlike the chat button, this tracks before sharing and does no install check; it formats
        // the title with both the nickname and the course name and sends no thumbnail.
        mViewBinding.btnShareMoments.setOnClickListener {
            if (activity?.getFragmentVideoViewModel()?.getReplayState()?.value == true)
                StatisticsUtils.trackEvent("click_clockin_share_friendcircle", "replay_page", activity?.getCourseEntity()?.classId)
            else
                StatisticsUtils.trackEvent("click_clockin_share_friendcircle", "liveplay_page", activity?.getCourseEntity()?.classId)
            WxShareUtils.shareWebToTimeline(
                requireContext(),
                getString(
                    R.string.bf_study_sign2, AccountUtils.getNickName(requireContext()), courseEntity.courseName
                ),
                courseEntity.courseName,
                "${Env.h5BaseUrl()}${ShareUrlConfig.Companion.sharePath()}&courseName=${Uri.encode(courseEntity.courseName)}&roomId=${courseEntity.playWebcastId}&classId=${courseEntity.classId}&wxId=${courseEntity.teacherWeChatNumber}&videoId=${courseEntity.videoId}&courseLiveStatus=${courseEntity.courseLiveStatus}&taskDetailId=${courseEntity.taskDetailId}&normalCourseRoundId=${courseEntity.normalCourseRoundId}",
                null
            )
            if (::shareCallBack.isInitialized) shareCallBack.invoke()
            dismissAllowingStateLoss()
        }
    }

    private fun initData() {

    }

    /**
     * Must be called before a button is tapped to have any effect; a later call replaces the
     * earlier callback.
     */
    fun bindShareCallBack(method: () -> Unit) {
        shareCallBack = method
    }
}
