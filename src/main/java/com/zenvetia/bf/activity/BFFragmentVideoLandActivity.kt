package com.zenvetia.bf.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.util.BitmapHelper
import app.util.ToastUtils
import app.util.isLiveNow
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.bf.databinding.BfActivityFragmentVideoLandBinding
import com.zenvetia.bf.fragment.BFVideoControlFragment
import com.zenvetia.bf.fragment.BFVideoPortraitBottomFragment
import com.zenvetia.bf.pro.CourseEntityHolder
import com.zenvetia.bf.sell.BFViewAllFreeCourseAddTeacherDialog
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.course.ui.video.fragvideo.control.SunlandsControlProxy
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The base of the course video rooms: the course's video on the room control (player and room client), the
 * control panel over it and, in portrait, the chat / knowledge / notes / Q&A tabs below it. The course is the
 * one the room's starter passed (see CourseEntityHolder). A replay continues where the user left it.
 */
@Route(path = "/bf/BFFragmentVideoLandActivity")
open class BFFragmentVideoLandActivity : BaseActivity() {
    lateinit var courseEntity: CourseEntity
    lateinit var viewBinding: BfActivityFragmentVideoLandBinding
    lateinit var control: SunlandsControlProxy
    val viewModel by lazy { ViewModelProvider(this).get(BFFragmentVideoViewModel::class.java) }
    val videoViewModel get() = control.videoViewModel()

    private var resumeOnReturn = false

    /** When the user entered the room (elapsedRealtime), for the time the exit dialogs show. */
    var startTime = 0L

    val isReplay get() = !courseEntity.isLiveNow
    val playbackPageName get() = if (isReplay) "replay_page" else "liveplay_page"
    val commodityListEvent get() = if (isReplay) "public_recordpage_commodity" else "public_livepage_commodity"
    val addWechatEvent get() = if (isReplay) "public_recordpage_addwechat" else "public_livepage_addwechat"

    /** The report parameters of the room: its class and video; callers add their own. */
    val trackParams: LinkedHashMap<String?, String?>
        get() = linkedMapOf("classid" to courseEntity.classId, "videoid" to courseEntity.videoId.toString())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val course = CourseEntityHolder.from(intent)
        if (course == null) {
            ToastUtils.showToast(this, "course not found")
            finish()
            return
        }
        courseEntity = course
        viewBinding = BfActivityFragmentVideoLandBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        control = SunlandsControlProxy(this, courseEntity)
        initOrientation()
        initViews()
        initData()
        initNewVideo()
        if (savedInstanceState == null) restoreLandscape()
    }

    fun getCourseEntityOrNull(): CourseEntity? = if (isCourseEntityReady()) courseEntity else null

    fun isCourseEntityReady() = ::courseEntity.isInitialized

    /** The plain room (mode B of the A/B test) shows its video in landscape only; the rooms built on it add the tabs below it. */
    private val landOnly get() = javaClass == BFFragmentVideoLandActivity::class.java

    open fun initOrientation() {
        if (landOnly) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        viewModel.isLandscape.value = landOnly || resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    open fun initViews() {
        if (supportFragmentManager.findFragmentById(viewBinding.layoutControl.id) == null) {
            val transaction = supportFragmentManager.beginTransaction().replace(viewBinding.layoutControl.id, BFVideoControlFragment())
            if (!landOnly) transaction.replace(viewBinding.layoutBottom.id, BFVideoPortraitBottomFragment())
            transaction.commitNow()
        }
        applyOrientation(viewModel.isLandscape.value == true)
    }

    open fun initData() {
        startTime = SystemClock.elapsedRealtime()
        viewModel.isPlayback.value = isReplay
        viewModel.roundId.value = courseEntity.normalCourseRoundId?.toIntOrNull() ?: 0
        viewModel.loadShareSwitchInfo(courseEntity.taskId, if (isReplay) courseEntity.playWebcastId else courseEntity.courseOnShowId)
    }

    /** Enters the room; a replay then seeks to where the user left it. */
    open fun initNewVideo() {
        control.open(viewBinding.layoutPlayer)
        control.roomData.error.observe(this) { ToastUtils.showToast(this, it) }
        control.roomData.roomEntered.observe(this) { entered ->
            if (entered != true || !isReplay) return@observe
            viewModel.videoList.value = listOfNotNull(courseEntity.playWebcastId)
            viewModel.currentVideo.value = courseEntity.playWebcastId
            lifecycleScope.launch {
                val duration = waitDurationOf()
                viewModel.updateDuration(duration)
                seekProgressFrom(viewModel.savedProgress(courseEntity.videoId), duration)
            }
        }
    }

    /** The room's video length once the player knows it (0 for a live stream). */
    suspend fun waitDurationOf(): Long {
        if (!isReplay) return 0
        while (control.getDuration() <= 0) delay(100)
        return control.getDuration()
    }

    /** Seeks to [progress] (0 to 1) of [duration] milliseconds. */
    fun seekProgressFrom(progress: Double, duration: Long) {
        if (progress > 0 && progress < 1) control.seekTo((progress * duration).toInt())
    }

    /** Saves the user's evaluation ([score]) of the lesson's teacher. */
    suspend fun reportEvaluate(score: String) = viewModel.saveEvaluate(courseEntity.playWebcastId, score)

    /** Turns the room to landscape (full screen) or back to portrait. */
    fun changeScreenOrientation(landscape: Boolean) {
        requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun setOrientation(landscape: Boolean) = changeScreenOrientation(landscape)

    /** Returns to the orientation the user left the room in. */
    open fun restoreLandscape() {
        if (viewModel.isLandscape.value == true) changeScreenOrientation(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        viewModel.isLandscape.value = landscape
        applyOrientation(landscape)
    }

    private fun applyOrientation(landscape: Boolean) {
        viewModel.isFullScreen.value = landscape
        control.setLandscape(landscape)
        viewBinding.layoutBottom.visibility = if (landscape) View.GONE else View.VISIBLE
        viewBinding.layoutVideo.layoutParams = viewBinding.layoutVideo.layoutParams.apply {
            height = if (landscape) -1 else (resources.displayMetrics.widthPixels * 9 / 16)
        }
    }

    /** The way to the free courses' teacher: add them on WeChat. */
    fun showViewAllFreeCourseDialog(anchor: View) {
        BFViewAllFreeCourseAddTeacherDialog.newInstance(courseEntity.teacherWeChatNumber.orEmpty())
            .show(supportFragmentManager, "ViewAllFreeCourseAddTeacherDialog")
    }

    /** The VIP purchase, for a video whose free part is over. */
    fun handleBuyVip() {
        ARouter.getInstance().build("/dailylogic/BuyVipActivity").navigation(this)
    }

    fun captureVideoBitmap(): Bitmap? = BitmapHelper.capture(viewBinding.layoutVideo)

    fun resumePlayback() = control.resumeVideo()

    fun exitPage() = finish()

    fun exitVideo() = finish()

    fun closePage() = finish()

    override fun onPause() {
        super.onPause()
        if (!isCourseEntityReady()) return
        val duration = control.getDuration()
        if (isReplay && duration > 0) viewModel.saveProgress(control.position().toDouble() / duration, courseEntity.videoId)
        resumeOnReturn = control.isPlaying()
        control.pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        if (resumeOnReturn) control.resumeVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::control.isInitialized) control.release()
    }
}
