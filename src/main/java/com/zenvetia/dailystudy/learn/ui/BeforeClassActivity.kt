/*
 * Shows a pre-class page for one course item passed in as a parcelable entity, then moves the user
 * into a live room when the class begins. onCreate fills the header from the entity, asks
 * LearnViewModel for course info whose beforeClassInfo updates the preview image and subscriber
 * count, and may add a sku-specific fragment. Each onResume starts a countdown to the entity's
 * start time measured against server time. When it finishes, startLiveByType queries room status
 * and either shows a message or opens the live room and finishes the activity. Clicks on the other
 * views record statistics and may switch to the home activity's FIND tab.
 */
package com.zenvetia.dailystudy.learn.ui

import viewbinding.ViewBindingDelegate
import coursetype.AfterClassType
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zenvetia.appttstudy.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.ActivityBeforeClassBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.learn.entity.BeforeClassEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.view.BeforeClassCountDownView
import com.zenvetia.dailystudy.learn.vm.CoursePackageViewModel
import com.zenvetia.dailystudy.learn.vm.LearnViewModel
import app.util.DateUtils
import app.util.StatisticsHelper
import app.util.ToastUtils
import login.LoginNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tab.TabType
import org.json.JSONObject

@Route(path = "/learn/BeforeClassActivity")
class BeforeClassActivity : BaseActivity() {

    /**
     * Callers should use start so the entity travels under the "bundleData" key that the entity
     * property reads back.
     */
    companion object Launcher {
        fun start(context: Context, entity: BeforeClassEntity) {
            val intent = Intent(context, BeforeClassActivity::class.java)
            intent.putExtra("bundleData", entity)
            context.startActivity(intent)
        }
    }

    private val mViewBinding by ViewBindingDelegate(ActivityBeforeClassBinding::class.java, this)

    private val learnViewModel by lazy { ViewModelProvider(this).get(LearnViewModel::class.java) }

    private val coursePackageViewModel by lazy { ViewModelProvider(this).get(CoursePackageViewModel::class.java) }

    /**
     * Read lazily once; when the extra is absent a default BeforeClassEntity is used, which is why
     * fields below are read with null fallbacks.
     */
    private val entity by lazy { intent?.extras?.getParcelable<BeforeClassEntity>("bundleData") ?: BeforeClassEntity() }

    /**
     * Holds the coroutine started in onResume so onStop can cancel it.
     */
    private var countDownJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 触发视图绑定初始化
        mViewBinding

        setupViews()

        loadCourseInfo()

        // The FragmentManager restores fragments itself after recreation, so adding only on a
        // fresh start avoids a second copy of the fragment.
        if (savedInstanceState == null) addSkuFragment()

        // 页面记录
        StatisticsHelper.recordAction(
            actionKey = "before_class_preview_page",
            pageKey = "before_class_preview_page",
            actionId = entity.skuId.toString()
        )
        // 体验课（courseClassify == 1）显示报名人数
        mViewBinding.d.f.isVisible = entity.courseClassify == 1
    }

    override fun onResume() {
        super.onResume()
        // Restarted on every resume and cancelled in onStop, so the remaining time is recomputed
        // from server time each time the page comes back.
        countDownJob = lifecycleScope.launch {
            // Duration is startTime minus server time plus 1000; e.g. start 10,000,000 and server
            // 9,940,000 give 61,000. A missing startTime counts as 0, which gives a negative
            // duration.
            mViewBinding.d.d.startCountDown(
                (entity.startTime ?: 0L) - learnViewModel.getServerTime() + 1000,
                onFinishListener = object : BeforeClassCountDownView.OnFinishListener {
                    override fun onFinish() {
                        startLiveByType()
                    }
                }
            )
        }
    }

    override fun onStop() {
        // 取消倒计时任务
        countDownJob?.cancel()
        // Cancels the countdown itself as well as the coroutine that started it.
        mViewBinding.d.d.cancel()
        super.onStop()
    }

    /**
     * 打开直播间
     */
    private fun openLiveRoom(roomStatus: Int, statusBean: CourseStatusBean? = null, isStudyPunch: Boolean = false) {
        // Two launch paths are chosen by the platform string; both end in finish(), so this page
        // closes once a room is started.
        if (entity.platformType == "sunlands_pro") {
            // Room id and status come from statusBean, so calls that pass none, as the trial path
            // does, send an empty id and status 0.
            LoginNavigator.startProLiveRoom(
                this,
                entity.courseName ?: "",
                statusBean?.roomId ?: "",
                statusBean?.roomStatus ?: 0,
                entity.packageId,
                null,
                entity.liveId ?: 0,
                entity.id ?: 0,
                0,
                "",
                entity.brandId ?: 0,
                0,
                isStudyPunch,
                "${entity.id ?: 0}",
                null,
                true,
                0,
                entity.liveType ?: 0,
                0,
                entity.taskId ?: 0,
                entity.videoSourcePro ?: 0
            )
        } else {
            // For courseClassify 2 the lesson id is the room id from the status query and the
            // trial flag is 0; any other classify uses liveId and trial flag 1. isLiveLesson is
            // true only for classify 2 with study punch.
            LoginNavigator.startLiveRoom(
                context = this,
                name = entity.titleName ?: "",
                lessonId = if (entity.courseClassify != 2) {
                    "${entity.liveId ?: 0}"
                } else {
                    statusBean?.roomId
                },
                roomStatus = roomStatus,
                classId = "${entity.classId ?: 0}",
                teacherWxId = entity.teacherWxId,
                taskId = entity.id ?: 0,
                testPaperId = entity.taskDetailId ?: 0,
                isTrialLesson = if (entity.courseClassify != 2) 1 else 0,
                pageType = "",
                brandId = entity.brandId ?: 0,
                skuId = entity.skuId ?: 0,
                isLiveLesson = entity.courseClassify == 2 && isStudyPunch,
                backupUrl = "",
                memo = "",
                isOutsideStudyGroup = entity.locked ?: false,
                uid = 0,
                courseType = entity.videoType ?: 1,
                hardwareType = 0,
                summary = entity.taskId ?: 0
            )
        }
        finish()
    }

    private fun loadCourseInfo() {
        // Missing ids are sent as -1 and a missing classId as an empty string rather than skipping
        // the request.
        learnViewModel.requestCourseInfo(
            skuId = entity.skuId ?: -1,
            skuItemId = entity.taskDetailId ?: -1,
            classId = entity.classId ?: "",
            courseClassify = entity.courseClassify ?: -1
        )
    }

    private fun addSkuFragment() {
        // The view model decides whether this sku may host a fragment; after that only the
        // painting and ZhouYi sku ids add one, and any other sku adds nothing.
        if (!learnViewModel.canAddSku(entity.skuId ?: -1)) return

        when (entity.skuId) {
            AfterClassType.TYPE_PAINTING.skuId -> {
                /** 美术预习页面*/
                val fragment = PaintingBeforeClassFragment(entity.skuId ?: -1)
                supportFragmentManager.beginTransaction().apply {
                    // Both fragments go into the same container and are built with the sku id, or
                    // -1 if it is absent.
                    add(R.id.fragment_layout, fragment)
                }.commit()
            }
            AfterClassType.TYPE_ZHOUYI.skuId -> {
                /** 周易预习页面*/
                val fragment = ZhouYiBeforeNAfterClassFragment(entity.skuId ?: -1)
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.fragment_layout, fragment)
                }.commit()
            }
        }
    }

    private fun setupViews() {
        // 标题
        mViewBinding.n.text = entity.titleName
        // 直播时间
        mViewBinding.d.g.text = DateUtils.formatDate((entity.startTime ?: 0L))

        val data = learnViewModel.beforeClassInfo
        // Observed with the activity as owner, so updates stop when it is destroyed; the preview
        // falls back to the default picture only when coursePreviewPic is null.
        data.observe(this) { info ->
            // 图片信息
            mViewBinding.g.setImageURI(info.coursePreviewPic ?: info.defaultCoursePreviewPic)
            // 直播预约人数
            mViewBinding.d.f.text = getString(R.string.al_before_class_apply_number, info.subscribeNum ?: 0)
        }
        mViewBinding.c.setOnClickListener { onBackClick(it) }
        mViewBinding.l.setOnClickListener { onPopularClick(it) }
        mViewBinding.g.setOnClickListener { onPreviewClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onPopularClick(view: View) {
        // 点击记录
        StatisticsHelper.recordAction(
            actionKey = "click_community_popular_navigation",
            pageKey = "community_publicity_page",
            actionId = entity.skuId.toString()
        )
        openHome()
    }

    private fun onPreviewClick(view: View) {
        // 点击记录
        StatisticsHelper.recordAction(
            actionKey = "click_preview_pic_before_class",
            pageKey = "before_class_preview_page",
            actionId = entity.skuId.toString()
        )
        // Opens home only when there is no preview picture, null or empty; otherwise the click is
        // recorded and nothing else happens.
        if (learnViewModel.beforeClassInfo.value?.coursePreviewPic.isNullOrEmpty()) {
            openHome()
        }
    }

    private fun openHome() {
        // HomeActivity receives a tab-switch request with the FIND tab's ordinal and the sku id,
        // and this page then finishes.
        startActivity(Intent(this, HomeActivity::class.java).apply {
            putExtras(
                bundleOf(
                    "isSwitchTab" to true,
                    "targetIndex" to TabType.FIND.ordinal,
                    "skuId" to entity.skuId
                )
            )
        })
        finish()
    }

    /**
     * 开始正课直播
     */
    private fun startFormalLive() {
        lifecycleScope.launch {
            // The pro platform queries by taskId and videoSourcePro, all others by liveId; only
            // the first returned status is used.
            val statusList = when (entity.platformType) {
                "sunlands_pro" -> {
                    coursePackageViewModel.getZenvetiaProLiveRoomStatus(entity.taskId ?: 0, arrayListOf(entity.videoSourcePro ?: 0))
                }
                else -> {
                    coursePackageViewModel.getLiveRoomStatus(arrayListOf(entity.liveId ?: 0))
                }
            }
            val statusBean = statusList?.get(0)
            // Fetched before branching so the punch result is ready to pass into openLiveRoom.
            val isStudyPunch = coursePackageViewModel.checkStudyPunch(entity.taskId ?: 0)
            // Statuses 1 and 2 show the al_course_no_begin text, 3 and 4 enter the room, and 5
            // shows al_course_no_replay; a null or any other status does nothing.
            when (statusBean?.roomStatus) {
                1, 2 -> {
                    ToastUtils.show(this@BeforeClassActivity, getString(R.string.al_course_no_begin))
                }
                3, 4 -> {
                    lifecycleScope.launch {
                        // Runs before openLiveRoom in the same coroutine, so the record call is
                        // made before the page finishes.
                        coursePackageViewModel.recordLastStudy(entity.taskId, entity.id)
                        openLiveRoom(statusBean.roomStatus ?: 0, statusBean, isStudyPunch)
                    }
                }
                5 -> {
                    ToastUtils.show(this@BeforeClassActivity, getString(R.string.al_course_no_replay))
                }
            }
        }
    }

    /**
     * 根据课程类型
     */
    private fun startLiveByType() {
        // Called when the countdown finishes; classify 2 takes the formal path, 1 the trial path,
        // and any other value or null starts nothing.
        when (entity.courseClassify) {
            2 -> {
                startFormalLive()
            }
            1 -> {
                startTrailLive()
            }
        }
    }

    /**
     * 开始体验课直播
     */
    private fun startTrailLive() {
        lifecycleScope.launch {
            val courseStatusList = learnViewModel.getCourseStatus(
                arrayListOf(
                    JSONObject().apply {
                        put("id", entity.id ?: 0)
                        // videoType 7 is passed through and any other value, including null, is
                        // sent as 1; e.g. 3 becomes 1.
                        put("videoType", if (entity.videoType == 7) 7 else 1)
                    }
                )
            )
            val statusBean = courseStatusList?.get(0)
            when (statusBean?.roomStatus) {
                1, 2 -> {
                    ToastUtils.show(this@BeforeClassActivity, getString(R.string.al_course_no_begin))
                }
                3, 4 -> {
                    // Trial rooms are opened without a status bean or punch flag, so openLiveRoom
                    // uses its defaults for both.
                    openLiveRoom(statusBean.roomStatus!!)
                }
                5 -> {
                    ToastUtils.show(this@BeforeClassActivity, getString(R.string.al_course_no_replay))
                }
            }
        }
    }
}
