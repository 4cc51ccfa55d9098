/*
 * Bottom-anchored dialog that offers two ways to share a course clock-in as a web page: a WeChat
 * chat share that carries the passed bitmap, and a friend-circle share that sends no image.
 * onCreate sets the theme, and onCreateView inflates the binding. onActivityCreated then sizes the
 * window and wires the click handlers, so the binding already exists before any listener uses it.
 * Each share path records an analytics event chosen by the host activity, runs the optional
 * callback from bindShareCallBack, and dismisses the dialog.
 */
package com.zenvetia.bf.view

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import bf.R
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.bf.databinding.BfDialogLearnClockInBinding
import com.zenvetia.bf.pro.OnlineLivePlayerActivity
import com.zenvetia.bf.vm.BFHomeViewModel
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.core.net.UrlConfig
import app.util.ShareHelper
import app.util.StatisticsHelper
import app.util.ToastUtils
import app.util.UserUtils
import app.util.WeChatUtils

/**
 * courseEntity supplies the share title and every query value of the link; shareImage goes only to
 * the chat share and may be null.
 */
class BFLearnClockInDialog(private val sourceType: Int, private val courseEntity: CourseEntity, private val shareImage:Bitmap?): DialogFragment() {

    lateinit var mViewBinding: BfDialogLearnClockInBinding
    private val homeViewModel: BFHomeViewModel by lazy { BFHomeViewModel(requireActivity().application) }

    /**
     * Left unassigned unless bindShareCallBack runs; both share methods check isInitialized first,
     * so a dialog shown without a callback still shares and dismisses.
     */
    lateinit var shareCallBack: () -> Unit

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setBottomWindowLayout()
        initViews()
        bindClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, or the theme would not reach it.
        setStyle(DialogFragment.STYLE_NORMAL, common.R.style.videoDialogPortraitTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = BfDialogLearnClockInBinding.inflate(LayoutInflater.from(context), container, false)
        return mViewBinding.root
    }

    /**
     * The window attributes are read, changed and assigned back so the new size takes effect: full
     * width, height wrapping the content, pinned to the bottom. When there is no dialog or window,
     * the let block is skipped.
     */
    private fun setBottomWindowLayout() {
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams

        }
    }

    private fun initViews() {

    }

    private fun bindClickListeners() {
        mViewBinding.c.setOnClickListener(::dismissOnClick)
        val activity = requireActivity()
        // The as? cast yields null for any other host, and the share methods then treat the page
        // as not replaying.
        val bfFreeCourseVideoActivity = activity as? BFFreeCourseVideoActivity
        mViewBinding.e.setOnClickListener {
            shareToWeChat(it,bfFreeCourseVideoActivity)
        }

        mViewBinding.b.setOnClickListener {
            shareToFriendCircle(it,bfFreeCourseVideoActivity)
        }
    }

    private fun dismissOnClick(dialog: View) {
        this.dismissAllowingStateLoss()
    }

    private fun shareToWeChat(button: View,freeCourseVideoActivity: BFFreeCourseVideoActivity?) {
        // Without WeChat the method returns after the toast, so no share, event, callback or
        // dismissal happens and the dialog stays open.
        if (!WeChatUtils.isWxInstalled(requireContext())){
            ToastUtils.showToast(requireContext(),getString(R.string.bf_wx_not_install_tips))
            return
        }
        // The title fills bf_study_sign1 with the user name. In the link only courseName goes
        // through Uri.encode; the other course fields are appended as their plain string form.
        ShareHelper.shareWebPage(context, getString(R.string.bf_study_sign1,UserUtils.getUserName(this@BFLearnClockInDialog.context)),
            courseEntity.courseName,
            UrlConfig.h5TestUrl + AppConfig2.appBrandKey + "&courseName=" + Uri.encode(courseEntity.courseName) + "&roomId=" + courseEntity.playWebcastId + "&classId=" + courseEntity.classId + "&wxId=" + courseEntity.teacherWeChatNumber + "&videoId=" + courseEntity.videoId + "&courseLiveStatus=" + courseEntity.courseLiveStatus + "&taskDetailId=" + courseEntity.taskDetailId + "&normalCourseRoundId=" + courseEntity.normalCourseRoundId,
            shareImage
        )
        // Live-player hosts log through EventTracker, with app43 for live play and app49
        // otherwise; every other host logs through StatisticsHelper.
        if (requireActivity() is OnlineLivePlayerActivity) {
            val activity = requireActivity() as OnlineLivePlayerActivity
            EventTracker.track(if (activity.isLivePlay) "app43" else "app49", activity.pageTag)
        }else {
            // Only an explicit true counts as replay, so a null activity, view model or status
            // value gives the liveplay_page event. This is also why the !! in the replay branch
            // never meets null.
            val isReplayStream = freeCourseVideoActivity?.viewModel?.replayStatus?.value == true
            if (isReplayStream){
                StatisticsHelper.recordAction("click_clockin_share_friend","replay_page",freeCourseVideoActivity!!.courseEntity.classId)
            }else{
                StatisticsHelper.recordAction("click_clockin_share_friend","liveplay_page",freeCourseVideoActivity?.courseEntity?.classId)
            }
        }
        // The callback runs after the share call and tracking, and the dialog closes afterwards.
        if (::shareCallBack.isInitialized) {
            shareCallBack.invoke()
        }
        dismissAllowingStateLoss()
    }

    private fun shareToFriendCircle(button: View,freeCourseVideoActivity: BFFreeCourseVideoActivity?) {
        // Unlike the chat share, this path does not check for WeChat and records its event before
        // sharing; the live-player branch uses StatisticsHelper with app44 or app50.
        if (requireActivity() is OnlineLivePlayerActivity){
            val activity = requireActivity() as OnlineLivePlayerActivity
            StatisticsHelper.recordAction(if (activity.isLivePlay) "app44" else "app50" , activity.pageTag)
        }else{
            val isReplayStream = freeCourseVideoActivity?.viewModel?.replayStatus?.value == true
            if (isReplayStream){
                StatisticsHelper.recordAction("click_clockin_share_friendcircle","replay_page",freeCourseVideoActivity?.courseEntity?.classId)
            }else{
                StatisticsHelper.recordAction("click_clockin_share_friendcircle","liveplay_page",freeCourseVideoActivity?.courseEntity?.classId)
            }
        }
        // bf_study_sign2 takes both the user name and the course name. The link matches the chat
        // share's link, but null is passed instead of an image.
        ShareHelper.shareWebPageToCircle(requireContext(),getString(R.string.bf_study_sign2,UserUtils.getUserName(this@BFLearnClockInDialog.requireContext()),courseEntity.courseName),
            courseEntity.courseName,
            UrlConfig.h5TestUrl + AppConfig2.appBrandKey + "&courseName=" + Uri.encode(courseEntity.courseName) + "&roomId=" + courseEntity.playWebcastId + "&classId=" + courseEntity.classId + "&wxId=" + courseEntity.teacherWeChatNumber + "&videoId=" + courseEntity.videoId + "&courseLiveStatus=" + courseEntity.courseLiveStatus + "&taskDetailId=" + courseEntity.taskDetailId + "&normalCourseRoundId=" + courseEntity.normalCourseRoundId,
            null)
        if (::shareCallBack.isInitialized) {
            shareCallBack.invoke()
        }
        dismissAllowingStateLoss()
    }


    /**
     * A second call replaces the earlier callback, so only the latest one runs each time a share
     * path reaches its end.
     */
    fun bindShareCallBack(method:()->Unit){
        shareCallBack = method
    }


}
