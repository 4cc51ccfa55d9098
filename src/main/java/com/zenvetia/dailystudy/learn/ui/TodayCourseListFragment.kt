/*
 * Shows today's courses in a pull-to-refresh list and turns each row action into a login check, a
 * server status lookup and a jump to the right screen. onViewCreated builds the adapter, wires
 * observers and the download receiver, and requests the evaluate time used to highlight a row. The
 * list itself is loaded once the fragment first resumes and again on every pull. Download progress
 * reaches the rows through a broadcast that this fragment both sends and receives. Calendar
 * reminders that need permission are parked in pendingReminder and run on a later resume.
 */
package com.zenvetia.dailystudy.learn.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import account.BrandManager
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.appblogic.databinding.FragmentTodayCourseListBinding
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.base.BaseNeedLoginFragment
import com.zenvetia.calligraphy.base.bean.VideoDownloadStatusBean
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassHomeWorkActivity
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassWorkEntityObject
import com.zenvetia.core.greendao.dao.ChatMessageToUserEntity
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.core.ui.gallery.ImageGalleryActivity
import com.zenvetia.core.utils.FreeStudyBroadcastReceiver
import com.zenvetia.dailystudy.VideoDownloadHelper
import com.zenvetia.dailystudy.learn.entity.BeforeClassEntity
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.LivePlay
import com.zenvetia.dailystudy.learn.entity.VideoEntity
import com.zenvetia.dailystudy.learn.vm.LearnViewModel
import com.zenvetia.dailystudy.usercenter.entity.IxbeVexEntity
import com.zenvetia.dailystudy.utils.CalendarHelper
import course.LiveStatusEntity
import app.util.AppUtils
import app.util.DateUtils
import app.util.DensityUtils
import app.util.StatisticsHelper
import app.util.ToastUtils
import app.util.UserUtils
import download.DownloadStatus
import kotlinx.coroutines.launch
import com.zenvetia.appttstudy.R
import login.LoginNavigator
import login.LoginStateHolder
import org.json.JSONException
import org.json.JSONObject

class TodayCourseListFragment : BaseNeedLoginFragment() {

    /**
     * Both view models are scoped to this fragment, so they are recreated with it and not shared
     * with other screens.
     */
    private val courseViewModel by viewModels<TodayCourseListViewModel>()
    private val videoViewModel by viewModels<BFFragmentVideoViewModel>()
    /**
     * Scoped to the host activity, so every caller that asks the same activity for LearnViewModel
     * gets this instance; being lazy, it must first be touched while the fragment is attached.
     */
    val learnViewModel: LearnViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LearnViewModel::class.java)
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentTodayCourseListBinding
    /**
     * Set in initAdapter, which must run before registerListeners and the evaluate-time observer,
     * since both use it.
     */
    private lateinit var adapter: TodayCourseListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTodayCourseListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        registerListeners()
        videoViewModel.getEvaluateTimeLiveData().observe(viewLifecycleOwner, Observer {
            val value = videoViewModel.getEvaluateTimeLiveData().value
            // Each new evaluate time moves the highlighted row, and the whole list is redrawn
            // because the old and new highlighted positions are not tracked.
            adapter.setHighlightedPosition(it)
            adapter.notifyDataSetChanged()
        })
        // Recorded on every view creation, so returning from the back stack counts as another
        // show.
        StatisticsHelper.recordAction("todayclass_show", "round_studypage")
        // Only the evaluate time is requested here; the course list is requested from
        // registerListeners.
        loadData()
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        // Callbacks are positional, so their order must match the adapter constructor's parameter
        // order.
        adapter = TodayCourseListAdapter(
            requireContext(),
            courseViewModel,
            this::openNormalCourse,
            this::startHomework,
            this::onBrowseClick,
            this::sendDownloadBroadcast,
            this::checkPackageStatus,
            this::startTrialLearn,
            this::openClassWork
        )
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
            // Inside with, a bare adapter would mean RecyclerView's own property, so the
            // fragment's field is named explicitly.
            adapter = this@TodayCourseListFragment.adapter
        }
    }

    private fun loadData() {
        // The result arrives through the evaluate-time LiveData observed in onViewCreated.
        videoViewModel.requestEvaluateTime()
    }

    /**
     * 打开课件，根据fileTpe
     */
    private fun openNormalCourse(play: LivePlay?) {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.navigateToLogin(requireContext())
            return
        }
        lifecycleScope.launch {
            // A null play falls back to round id 0, and the lookup still runs with that id.
            val roundId = play?.id ?: 0
            // Suspends inside lifecycleScope, so the work is cancelled if the fragment is
            // destroyed before the files arrive.
            val files = courseViewModel.findRoundCourseFile(roundId)
            // No files, or a null list, ends the click with nothing shown to the user.
            if (files.isNullOrEmpty()) {
                return@launch
            }
            // With two or more files, the user picks one in a dialog that receives the list and
            // the round id as arguments; with exactly one file, it opens directly.
            if (files.size > 1) {
                //展示多个
                val courseDataDialog = CourseDataDialog()
                val bundle = Bundle()
                val arrayList = ArrayList<CourseDataEntity>(files)
                bundle.putParcelableArrayList("bundleData", arrayList)
                bundle.putInt("bundleDataExt", play?.id ?: 0)
                courseDataDialog.arguments = bundle
                courseDataDialog.show(childFragmentManager, "")
            } else {
                val file = files[0]
                // fileType 0 is treated as an image and opened in the gallery at index 0; every
                // other type is handed to the file-download screen as a chat file entity.
                if (file.fileType == 0) {
                    val imgUrl = file.filePath
                    val gotoImageGallery =
                        ImageGalleryActivity.newIntent(requireActivity(), arrayListOf(imgUrl), 0).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    requireActivity().startActivity(gotoImageGallery)
                } else {
                    val chatEntity = ChatMessageToUserEntity().apply {
                        // A missing id or size becomes 0 so that the entity's fields are never
                        // left null.
                        messageId = file.id ?: 0
                        fileName = file.fileName
                        fileSize = file.fileSize ?: 0
                        fileUrl = file.filePath
                    }
                    ARouter.getInstance().build("/message/ChatFileDownloadActivity")
                        .withParcelable("chatMsgEntity", chatEntity).navigation()
                }
            }
        }
    }

    /**
     * 打开作业
     */
    private fun startHomework(play: LivePlay?) {
        if (!UserUtils.isLogin(context)) {
            LoginNavigator.navigateToLogin(context)
            return
        }
        // The == 2 test also smart-casts play to non-null, which is why taskDetail is read without
        // ?. in this branch; null play or any other task type opens the native homework screen
        // with ids that default to 0.
        if (play?.taskType == 2) {
            val title = getString(R.string.course_homework_after)
            // A null task detail opens the web screen with an empty URL.
            val webUrl = play.taskDetail ?: ""
            ARouter.getInstance().build("/app/ZenvetiaWebActivity")
                .withString("url", webUrl)
                .withString("title", title)
                .navigation(requireActivity())
        } else {
            val homeworkIntent = ClassHomeWorkActivity.createPaidIntent(
                requireActivity(),
                play?.id ?: 0,
                play?.taskId ?: 0,
                play?.skuId ?: 0
            )
            requireActivity().startActivity(homeworkIntent)
        }
    }

    private fun registerListeners() {
        // The observed value is not used; any change to today's list redraws every row.
        courseViewModel.todayCourseLiveData.observe(viewLifecycleOwner, Observer {
            adapter.notifyDataSetChanged()
        })
        // Each call launches one coroutine, which runs once the fragment is resumed and is not
        // rerun on later resumes, so refreshing after that depends on the pull listener.
        lifecycleScope.launchWhenResumed {
            courseViewModel.getTodayCourseList()
        }
        // The root view is the refresh layout. A pull reloads the list, refreshes the trial rows,
        // and, in that app with the brand enabled, resets the count to 0.
        binding.root.setOnRefreshListener {
            courseViewModel.getTodayCourseList()
            //刷新试听课数据
            adapter.refreshTrialView()
            if (AppConfig.isZhouyiApp && BrandManager.getInstance().isEnabled()) {
                courseViewModel.countLiveData.value = 0
            }
        }

        // Only a true value ends the refresh; false or null leaves the pull indicator running.
        courseViewModel.loadCompleteLiveData.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                binding.root.finishRefresh(300)
            }
        })

        // Registered once per view creation and unregistered in onDestroyView, so the receiver
        // lives only as long as the view.
        requireContext().registerReceiver(downloadStatusReceiver, IntentFilter("com.freestudy.app.ACTION_VIDEO_DOWN_STATUS"))
    }

    /**
     * Checks run in order: overdue, then frozen, then paused. The first one set shows its toast
     * and stops, and a null flag counts as not set. Only a package that passes all three reaches
     * the status lookup.
     */
    private fun checkPackageStatus(play: LivePlay?) {
        if (play == null) return
        if (play.overDue == true){
            ToastUtils.show(requireContext(),resources.getString(R.string.course_package_over_due_tips))
            return
        }
        if (play.freezing == true){
            ToastUtils.show(requireContext(),resources.getString(R.string.course_package_freezing_tips))
            return
        }
        if (play.paused == true){
            ToastUtils.show(requireContext(),resources.getString(R.string.course_package_paused_tips))
            return
        }
        lifecycleScope.launch {
            // The status lookup sends a single entry with the play's id (0 if null) and videoType
            // 1.
            val statusList = learnViewModel.getCourseStatus(arrayListOf(JSONObject().apply {
                put("id", play.id ?: 0)
                put("videoType", 1)
            }))
            // A null or empty status list ends the click silently.
            val bean = statusList?.firstOrNull() ?: return@launch
            // roomStatus 4 is what marks the session as a replay; any other status opens it live.
            playIxbeVex(play, bean, bean.roomStatus == 4)
        }
    }

    private fun startTrialLearn(entity: LiveStatusEntity) {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.navigateToLogin(requireContext())
            return
        }
        lifecycleScope.launch {
            // clickUnlockVideo starts its own coroutine, so this outer launch returns almost at
            // once.
            clickUnlockVideo(entity)
        }
    }

    /**
     * 打开课程作业
     */
    private fun openClassWork(entity: LiveStatusEntity) {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.navigateToLogin(requireContext())
            return
        }
        // Missing ids default to 0, a missing class time is formatted from 0, and taskDetail is
        // always left null.
        val classWork = ClassWorkEntityObject().apply {
            brandId = entity.mBrandId ?: 0
            id = entity.mClassId ?: 0
            courseName = entity.classNameByCourseName ?: ""
            lecturerName = entity.tName ?: ""
            courseStartDate = DateUtils.formatDate(entity.classTime ?: 0L)
            roundId = entity.mTaskId ?: 0
            skuId = entity.mSkuId ?: 0
            taskDetail = null
            roundDetailId = entity.mTaskDetailId
        }
        val intent = ClassHomeWorkActivity.createIntent(
            requireActivity(),
            entity.mClassId ?: 0,
            classWork
        )
        requireActivity().startActivity(intent)
    }

    /**
     * 点击试听课：课前、课后或按直播状态处理
     */
    private fun clickUnlockVideo(entity: LiveStatusEntity) {
        // The dispatch order is fixed: before-class first, then after-class, and only then the
        // live room status. The first match returns early.
        lifecycleScope.launch {
            val statusList = learnViewModel.getCourseStatus(arrayListOf(JSONObject().apply {
                put("id", entity.mId ?: 0)
                // Only videoType 7 is sent as is; every other type, null included, is sent as 1.
                // For example, mVideoType 3 is sent as 1.
                put("videoType", if (entity.mVideoType == 7) 7 else 1)
            }))
            // bean may be null here; the before-class and after-class checks still run without it.
            val bean = statusList?.firstOrNull()
            // Server time, not device time, decides whether the class has started or ended.
            val serverTime = learnViewModel.getServerTime()
            if (learnViewModel.isBeforeClass(
                    entity.mStartTimeStamp ?: 0L,
                    entity.mVideoType ?: -1,
                    serverTime
                )
            ) {
                val beforeClassEntity = BeforeClassEntity().apply {
                    skuId = entity.mSkuId
                    taskDetailId = entity.mTaskDetailId
                    // toString on a null mClassId yields the text "null" rather than null.
                    classId = entity.mClassId.toString()
                    courseClassify = 1
                    titleName = entity.classNameByCourseName
                    startTime = entity.mStartTimeStamp ?: 0L
                    id = entity.mId
                    videoType = entity.mVideoType
                    liveId = entity.mLiveId
                    teacherWxId = entity.mTeacherWxId
                    brandId = entity.mBrandId
                    locked = entity.isUnlock
                }
                BeforeClassActivity.start(requireContext(), beforeClassEntity)
                return@launch
            }
            // A missing status is passed as -1, so the after-class check sees no room status.
            if (learnViewModel.isAfterClass(
                    entity.mStartTimeStamp ?: 0L,
                    entity.mVideoType ?: -1,
                    bean?.roomStatus ?: -1,
                    serverTime
                )
            ) {
                AfterClassActivity.start(
                    requireContext(),
                    entity.mSkuId,
                    entity.mTaskDetailId,
                    entity.mClassId,
                    entity.classNameByCourseName,
                    1,
                    entity.mIsWork == true
                )
                return@launch
            }
            // Only records click statistics, and it throws if the entity's concrete type does not
            // match isUnlock.
            handleCourseClick(bean, entity)
            // roomStatus 1 or 2 subscribes the user and sets a reminder; 3 subscribes and then
            // enters; 4 enters the replay directly; 5 reports that there is no replay. A null bean
            // or any other status does nothing.
            when (bean?.roomStatus) {
                1, 2 -> {
                    ToastUtils.show(requireContext(), getString(R.string.al_course_no_begin))
                    StatisticsHelper.recordActions(
                        "click_subscribe_btn",
                        "bfcourse_studypage",
                        arrayOf("${entity.mClassId}")
                    )
                    val subscribed = learnViewModel.subscribeCourse(
                        UserUtils.getUserId(requireContext()),
                        entity.mClassId ?: 0,
                        entity.mSkuId ?: 0,
                        entity.mItemNo ?: "0",
                        entity.mTeacherWxId ?: "",
                        entity.mGroupMemberTeacherId ?: 0,
                        entity.mGroupId ?: 0
                    )
                    // The reminder and the list refresh happen only when the subscription
                    // succeeds; a failure shows nothing.
                    if (subscribed) {
                        adapter.notifyDataSetChanged()
                        // Only the course name is URL-encoded; the ids are inserted as they are,
                        // so a null id appears as the text "null", and wxId is sent empty.
                        val params = "courseName=${android.net.Uri.encode(entity.mCourseName)}&roomId=${entity.mLiveId}" +
                                "&classId=${entity.mClassId}&videoId=${entity.mId}" +
                                "&courseLiveStatus=3&taskDetailId=${entity.mTaskDetailId}" +
                                "&isBF=1&itemNo=${entity.mItemNo}&skuId=${entity.mSkuId}" +
                                "&wxId=&fromSource=subscribeIxbeVex"
                        // The event starts at the class start timestamp, and its description ends
                        // with the study page link built from the web host and params.
                        addCalendarReminder(
                            entity.mStartTimeStamp ?: 0L,
                            getString(
                                R.string.al_class_begin_remind,
                                AppUtils.getAppName(requireContext())
                            ),
                            getString(
                                R.string.al_class_begin_remind_content,
                                entity.mCourseName
                            ) + UrlConfig.getWebHost() + "/appStudyPunchCard?" + params
                        )
                    }
                }
                3 -> {
                    val entered = learnViewModel.subscribeCourse(
                        UserUtils.getUserId(requireContext()),
                        entity.mClassId ?: 0,
                        entity.mSkuId ?: 0,
                        entity.mItemNo ?: "0",
                        entity.mTeacherWxId ?: "",
                        entity.mGroupMemberTeacherId ?: 0,
                        entity.mGroupId ?: 0
                    )
                    if (entered) {
                        // Reaching branch 3 means bean and its roomStatus were non-null and equal
                        // to 3, so these !! cannot throw here; the same holds in branch 4.
                        enterTrialLive(entity, bean!!.roomStatus!!)
                    } else {
                        ToastUtils.show(requireContext(), getString(R.string.al_enter_live_failed))
                    }
                }
                4 -> enterTrialLive(entity, bean!!.roomStatus!!)
                5 -> ToastUtils.show(requireContext(), getString(R.string.al_course_no_replay))
            }
        }
    }

    /**
     * 添加日程提醒
     */
    fun addCalendarReminder(timeInMillis: Long, title: String, description: String) {
        // If either calendar permission is missing, both are requested and the event is added
        // later, once the screen resumes with both granted; otherwise it is added at once.
        if (!ensurePermissions(
                requireActivity(),
                42,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            )
        ) {
            // 未授予权限，显示权限申请弹窗
            pendingReminder = {
                CalendarHelper.addEventWithReminder(
                    requireContext().contentResolver,
                    timeInMillis,
                    timeInMillis + 600000,
                    title,
                    description
                )
            }
        } else {
            // 已经授予日历权限
            CalendarHelper.addEventWithReminder(
                requireActivity().contentResolver,
                timeInMillis,
                timeInMillis + 600000, //10 分钟后
                title,
                description
            )
        }
    }

    /**
     * Holds at most one deferred reminder; a later call that also lacks permission overwrites the
     * earlier one.
     */
    private var pendingReminder: (() -> Unit)? = null

    override fun onResume() {
        super.onResume()
        // Returns when nothing is pending; if permission is still missing, the reminder stays
        // parked and is tried again on the next resume.
        val reminder = pendingReminder ?: return
        val context = requireContext()
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // Cleared before running, so the reminder cannot fire twice even if it triggers
            // another resume.
            pendingReminder = null
            reminder()
        }
    }

    private fun handleCourseClick(roomStatusBean: CourseStatusBean?, entity: LiveStatusEntity) {
        // isUnlock decides the concrete type: true requires a VideoEntity, anything else a
        // IxbeVexEntity; any other type throws ClassCastException at the cast.
        if (entity.isUnlock == true) {
            //试听课
            entity as VideoEntity
            // Status 3 is logged as a play click, 4 or 5 as a replay click; any other status logs
            // neither.
            if (roomStatusBean?.roomStatus == 3) {
                //点击播放
                StatisticsHelper.recordActions(
                    "click_play_btn",
                    "bfcourse_studypage",
                    arrayOf("${entity.classId}")
                )
            } else if (roomStatusBean?.roomStatus == 4 || roomStatusBean?.roomStatus == 5) {
                //点击回放
                StatisticsHelper.recordActions(
                    "click_replay_btn",
                    "bfcourse_studypage",
                    arrayOf("${entity.classId}")
                )
            }
            if (entity.isUnlock == true) {
                StatisticsHelper.recordActions(
                    "click_bfcourse_lock_btn",
                    "bfcourse_studypage",
                    arrayOf("${entity.classId}")
                )
            }
        } else {
            //直播课
            entity as IxbeVexEntity
            if (entity.isUnlock == true) {
                StatisticsHelper.recordActions(
                    "click_bfcourse_lock_btn",
                    "bfcourse_studypage",
                    arrayOf("${entity.classId}")
                )
            }
        }
    }

    /**
     * 进入试听课直播间
     */
    private fun enterTrialLive(entity: LiveStatusEntity, roomStatus: Int) {
        // Like handleCourseClick, the concrete type is chosen by isUnlock, and the positional
        // arguments must follow the order of the startTrialLive parameters.
        if (entity.isUnlock == true) {
            entity as VideoEntity
            // A VideoEntity has no item number, QR URL or play duration, so empty strings and 0
            // are passed in their place.
            LoginNavigator.startTrialLive(
                requireContext(),
                entity.courseName ?: "",
                (entity.liveId ?: 0).toString(),
                roomStatus,
                (entity.classId ?: 0).toString(),
                entity.teacherWxId,
                entity.id ?: 0,
                entity.taskDetailId ?: 0,
                1,
                "",
                entity.brandId ?: 0,
                entity.skuId ?: 0,
                false,
                "",
                "",
                entity.isUnlock ?: false,
                0,
                entity.videoType ?: 1,
                0,
                entity.taskId ?: 0
            )
        } else {
            entity as IxbeVexEntity
            // playDuration is in minutes and converted to seconds, with a default of 10 minutes; a
            // missing duration becomes 600 and a duration of 3 becomes 180.
            LoginNavigator.startTrialLive(
                requireContext(),
                entity.courseName ?: "",
                (entity.liveId ?: 0).toString(),
                roomStatus,
                (entity.classId ?: 0).toString(),
                entity.teacherWxId ?: "",
                entity.videoId ?: 0,
                entity.taskdetailId ?: 0,
                1,
                entity.itemNo ?: "",
                entity.brandId ?: 0,
                entity.skuId ?: 0,
                false,
                "",
                entity.teacherWxQrUrl ?: "",
                entity.isLock ?: false,
                (entity.playDuration ?: 10) * 60,
                entity.videoType ?: 1,
                0,
                entity.taskId ?: 0
            )
        }
    }

    /**
     * Returns true only when every listed permission is granted. With no permissions listed it
     * returns true, and with a null activity it returns false without asking.
     */
    private fun ensurePermissions(
        activity: Activity?,
        requestCode: Int,
        vararg permissions: String
    ): Boolean {
        if (activity == null) {
            return false
        }

        var hasPermission = true
        // Every permission is checked, without stopping at the first refusal.
        permissions.forEach {
            hasPermission = hasPermission &&
                    (ContextCompat.checkSelfPermission(activity, it) ==
                    PackageManager.PERMISSION_GRANTED)
        }
        if (!hasPermission) {
            // All listed permissions are requested, not just the missing ones. For example,
            // granted READ_CALENDAR with refused WRITE_CALENDAR still requests both.
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
            return false
        }

        return true
    }

    private fun onBrowseClick(play: LivePlay?,view:View) {
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.navigateToLogin(requireContext())
            return
        }

        // Rapid repeat taps are dropped after the login check.
        if (DensityUtils.isFastClick()) {
            return
        }

        play?.let {
            lifecycleScope.launch {
                // The row view is disabled during the status request so it cannot start a second
                // lookup.
                view.isEnabled = false
                val statusList = learnViewModel.getCourseStatus(arrayListOf(JSONObject().apply {
                    put("id", it.id ?: 0)
                    put("videoType", 1)
                }))
                view.isEnabled = true
                val bean = statusList?.firstOrNull() ?: return@launch
                // Same lookup and routing as checkPackageStatus, but without the overdue, frozen
                // and paused checks.
                playIxbeVex(it, bean, bean.roomStatus == 4)
            }
        }

    }

    private fun sendDownloadBroadcast(play: LivePlay?) {
        if (play == null) return
        val downloadObj = JSONObject()
        try {
            downloadObj.put("type", "video")
            // The uuid is taskId, id and liveId joined as text, with null parts written as "null";
            // for example, 12, 3 and 45 give "12345".
            downloadObj.put("uuid", "${play.taskId}${play.id}${play.liveId}")
            downloadObj.put("status", DownloadStatus.WAIT_DOWN.ordinal)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val intent = Intent().apply {
            action = "com.freestudy.app.ACTION_VIDEO_DOWN_STATUS"
            putExtra("bundleData", downloadObj.toString())
        }
        // Uses the same action as this fragment's own receiver, so the row is marked as waiting
        // before the download starts.
        requireContext().sendBroadcast(intent)
        VideoDownloadHelper.downloadLive(requireContext(), play)
    }

    /**
     * Finds the row by uuid and updates only that row's download status, redrawing just that
     * position.
     */
    private val downloadStatusReceiver =
        FreeStudyBroadcastReceiver(object : FreeStudyBroadcastReceiver.OnStatusChangedListener {
            override fun onStatusChanged(bundle: VideoDownloadStatusBean?) {
                val uuid = bundle?.uuid
                Log.e("broadcastReceiver", "收到下载状态广播：$uuid")
                // A null bean or an empty uuid is ignored.
                if (bundle == null || uuid.isNullOrEmpty()) return
                val index = courseViewModel.indexOfCourse(uuid)
                Log.e("broadcastReceiver", "收到下载状态广播，更新位置：$index")
                // A uuid that matches no course returns -1 and is ignored.
                if (index < 0) return
                val courseChild = adapter.getDataObject(index)?.normalCourse
                // Rows without a normal course are redrawn unchanged.
                courseChild?.videoDownloadStatus = bundle.status
                adapter.notifyItemChanged(index)

            }
        })

    override fun onDestroyView() {
        super.onDestroyView()
        val context = requireContext()
        try {
            // Pairs with the registration in registerListeners.
            context.unregisterReceiver(downloadStatusReceiver)
        } catch (e: Throwable) {
            // 接收器可能未注册
        }
    }

    companion object {
        /**
         * 统一接口创建实例
         */
        fun create(): TodayCourseListFragment {
            // Takes no arguments; all data is loaded after the view is created.
            return TodayCourseListFragment()
        }
    }

    /**
     * 进入直播间
     */
    private fun playIxbeVex(play: LivePlay, bean: CourseStatusBean, isReplay: Boolean) {
        // The two launchers get the same arguments except the last one: the pro platform passes
        // videoSourcePro (0 if null), and the other passes play.id. A null packageId is sent as
        // the text "null".
        if (play.platformType == "sunlands_pro") {
            LoginNavigator.startZenvetiaProLive(
                requireContext(),
                play.courseName ?: "",
                bean.roomId ?: "",
                bean.roomStatus ?: 0,
                "${play.packageId}",
                null,
                play.liveId ?: 0,
                play.id ?: 0,
                0,
                "",
                play.brandId ?: 0,
                0,
                isReplay,
                "${play.id ?: 0}",
                null,
                true,
                0,
                play.liveType ?: 0,
                0,
                play.taskId ?: 0,
                play.videoSourcePro ?: 0
            )
        } else {
            LoginNavigator.startLive(
                requireContext(),
                play.courseName ?: "",
                bean.roomId ?: "",
                bean.roomStatus ?: 0,
                "${play.packageId}",
                null,
                play.liveId ?: 0,
                play.id ?: 0,
                0,
                "",
                play.brandId ?: 0,
                0,
                isReplay,
                "${play.id ?: 0}",
                null,
                true,
                0,
                play.liveType ?: 0,
                0,
                play.taskId ?: 0,
                play.id ?: 0
            )
        }
    }
}
