/*
 * Shows one tab of the daily-study learn page for the course configuration passed in its
 * arguments, as a course list, a public-course list or an ad. In onViewCreated it builds the
 * header, list and listeners, then observes the view model. Course data picks the layout in
 * applyCourseType, a selected trial package loads its tasks, and task results fill the adapter.
 * Clicks on course items go through a login check and an unlock check, then to clickUnlockVideo or
 * clickLockVideo. Those query the live status and either subscribe, open the player or show a
 * toast. Reminders that need calendar permission wait in pendingCalendarCallbacks until it is
 * granted.
 */
package com.zenvetia.dailystudy.learn.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zenvetia.appblogic.databinding.LearnLabelFragmentBinding
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity
import com.zenvetia.calligraphy.ui.bbs.advertise.AdPosition
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassHomeWorkActivity
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassWorkEntityObject
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.dailystudy.learn.adapter.LearnTodayLiveHeader
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.SignUpTrialPackageBean
import com.zenvetia.dailystudy.learn.entity.TaskNewResultEntity
import com.zenvetia.dailystudy.learn.entity.TrialCourseAllBean
import com.zenvetia.dailystudy.learn.entity.VideoEntity
import com.zenvetia.dailystudy.learn.manager.WrapContentLinearLayoutManager
import com.zenvetia.dailystudy.learn.vm.TrialLearnTagViewModel
import com.zenvetia.dailystudy.usercenter.entity.IxbeVexEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.adapter.FreeCourseAdapter
import com.zenvetia.dailystudy.utils.CalendarHelper
import course.LiveStatusEntity
import app.util.CommonDialog2
import app.util.DateUtils
import app.util.ImageCropTab
import app.util.ItemPicker
import app.util.JsonUtils
import app.util.StatisticsHelper
import app.util.ToastUtils
import app.util.UserUtils
import app.util.VersionUtils
import kotlinx.coroutines.launch
import login.LoginNavigator
import navigation.LoginStatus
import org.json.JSONObject
import com.zenvetia.appttstudy.R
import storage.ReminderStore
import viewbinding.ViewBindingDelegate

/**
 * The layout id is passed to BaseFragment, and the view is reached through mViewBinding, which is
 * bound to this fragment.
 */
class LearnTagFragment : BaseFragment(R.layout.learn_label_fragment) {
    private val mViewBinding by ViewBindingDelegate(LearnLabelFragmentBinding::class.java, this)
    /**
     * Lazily created on first use and scoped to this fragment, so it keeps its data across
     * configuration changes of this fragment only.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[TrialLearnTagViewModel::class.java]
    }
    /**
     * ReminderStore key holding the last chosen trial package as JSON. showClassPicker writes it
     * and applyCourseType reads it back to restore the choice.
     */
    private val tabSelectKey = "learnFragTabSelectKey"
    /**
     * Created in setupRecyclerView. Any use before that, such as in setupItemListener or an
     * observer, needs that call to have run first.
     */
    lateinit var tagRvAdapter: FreeCourseAdapter
    /**
     * Read from the "bundleData" argument that newInstance writes. It is null when the fragment
     * was built without that factory, and onViewCreated then loads no course data.
     */
    val skuConfig by lazy { arguments?.getParcelable<QualitySkuConfigEntity>("bundleData") }


    companion object {
        /**
         * Use this factory so that skuConfig is available. The config is stored as a Parcelable
         * argument, so it survives fragment recreation.
         */
        fun newInstance(type: QualitySkuConfigEntity): LearnTagFragment {
            return LearnTagFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable("bundleData", type)
                }
            }
        }
    }


    private fun setupAd() {
        // skuConfig?.skuId.toString() gives the text "null" when either value is missing, and that
        // text is passed to loadAd as the id.
        mViewBinding.adView.loadAd(AdPosition.AD_APP_EC_DEFAULT, skuConfig?.skuId.toString(), lifecycleScope)
    }


    private fun showClassPicker() {
        val listener = object : ItemPicker.ItemPickerListener {
            override fun onItemSelected(index: Int) {
                // The picker index maps back to the same list that fed its items. getOrNull yields
                // null instead of throwing when the list is missing or the index is out of range.
                val selectedItem = viewModel.getTrialPackageList()?.getOrNull(index)

                // The choice is persisted before the view model is told, so a later
                // applyCourseType can find it again in getTrialPackageList.
                ReminderStore.save(
                    tabSelectKey,
                    JsonUtils.toJson(selectedItem)
                )
                mViewBinding.tvChangeClass.text = selectedItem?.className

                viewModel.selectPackage(index)
            }

            override fun onDismiss() {}
        }

        // The items are the class names in the order of getTrialPackageList, which keeps the index
        // from onItemSelected aligned with that list.
        ItemPicker.ItemPickerBuilder(requireContext())
            .setCancelText(getString(R.string.cancel))
            .setItems(viewModel.getTrialPackageList()?.map { it.className }?.toTypedArray())
            .setListener(listener)
            .build()
            .show()
    }


    /**
     * 设置 类型 相关UI
     */
    private fun applyCourseType(daily: TrialCourseAllBean?) {
        // A type that matches none of the three cases, or a null daily, leaves every view as it
        // was.
        when (daily?.type) {
            "MINI_COURSE" -> {
                // The switch button shows only with two or more valid orders. For example, size 2
                // shows it, while size 1 or a null list (counted as 0) hides it.
                mViewBinding.tvChangeClass.visibility =
                    if ((daily.validOrderList?.size ?: 0) > 1) View.VISIBLE else View.GONE
                mViewBinding.tvChangeClass.setOnClickListener {
                    onChangeClassClick(it)
                }

                // The last pick is read back from ReminderStore. Matching against the current list
                // below uses indexOf and contains, so it relies on SignUpTrialPackageBean
                // equality.
                val selectedPackage =
                    JsonUtils.fromJson<SignUpTrialPackageBean>(
                        ReminderStore.getString(
                            tabSelectKey,
                            ""
                        ),
                        SignUpTrialPackageBean::class.java
                    )

                val originalList = viewModel.getTrialPackageList()

                // The index is found this way: a stored pick found in the list gives its position,
                // and a pick not found (-1) gives 0. A null list makes the left side 0 and fails
                // the null check, which also gives 0. For example, a stored pick at position 2
                // selects 2.
                val index =
                    if ((originalList?.indexOf(selectedPackage) ?: 0) != -1 && viewModel.getTrialPackageList() != null) {
                        viewModel.getTrialPackageList()?.indexOf(selectedPackage)
                    } else 0
                viewModel.selectPackage(index ?: 0)
                // The label prefers the stored pick while it is still listed, then the first valid order.
                mViewBinding.tvChangeClass.text = (selectedPackage?.takeIf { originalList?.contains(it) == true } ?: daily.validOrderList?.getOrNull(0))?.className
                mViewBinding.rvTag.visibility = View.VISIBLE
                mViewBinding.adView.visibility = View.GONE
            }

            "AD" -> {
                // Ad mode hides both the class switch and the list and shows only the ad view,
                // which is loaded here.
                mViewBinding.tvChangeClass.visibility = View.GONE
                mViewBinding.rvTag.visibility = View.GONE
                mViewBinding.adView.visibility = View.VISIBLE
                setupAd()
            }

            "PUBLIC_COURSE" -> {
                // 公开课
                mViewBinding.tvChangeClass.visibility = View.GONE
                // Public courses fill the adapter straight from the course data, without any
                // package selection.
                mViewBinding.rvTag.visibility = View.VISIBLE
                mViewBinding.adView.visibility = View.GONE
                tagRvAdapter.setData(daily.publicCourse)
            }
        }
    }

    /**
     * 点击换班事件
     * @param it View
     * @return Unit
     */
    private fun onChangeClassClick(it: View) {
        // The click is recorded before the login check, so logged-out users are counted too.
        StatisticsHelper.recordActions(
            "click_change_class_btn",
            "bfcourse_studypage",
            arrayOf(skuConfig?.skuId.toString())
        )
        // Logged-out users are sent to login, and the picker opens only for a logged-in user.
        if (!UserUtils.isLogin(requireContext())) {
            LoginNavigator.navigateToLogin(requireContext())
            return
        }
        showClassPicker()
    }

    /**
     * 当我点击直播视频后。需要统计  采集比较多的数据到神策
     * @param poll  后台流转直播状态
     * @param it  点击视频的实体
     */
    private fun trackVideoClick(poll: CourseStatusBean?, it: LiveStatusEntity) {
        // Only room status 3 (play) and 4 or 5 (replay) record an event in this branch. Other
        // statuses and a null poll record nothing.
        if (it.isUnlock == true) {
            // Items with isUnlock == true are handled as VideoEntity and all others as
            // IxbeVexEntity. The same split is used in openVideo, and a different type would
            // throw ClassCastException.
            val room = it as VideoEntity

            // 标记 正在直播的视频  打开的次数
            when (poll?.roomStatus) {
                3 -> {
                    StatisticsHelper.recordActions(
                        "click_play_btn",
                        "bfcourse_studypage",
                        arrayOf(room.classId.toString())
                    )
                }

                4, 5 -> {
                    StatisticsHelper.recordActions(
                        "click_replay_btn",
                        "bfcourse_studypage",
                        arrayOf(room.classId.toString())
                    )
                }
            }

            // 标记 已买课 点击上锁的直播次数
            if (it.isUnlock != true) {
                StatisticsHelper.recordActions(
                    "click_bfcourse_lock_btn",
                    "bfcourse_studypage",
                    arrayOf(room.classId.toString())
                )
            }

        } else {
            // This cast throws if the item is neither a VideoEntity nor an IxbeVexEntity.
            it as IxbeVexEntity

            // 标记 已买课 点击上锁的直播次数
            if (it.isUnlock != true) {
                // Locked items record the lock click together with their classId.
                StatisticsHelper.recordActions(
                    "click_bfcourse_lock_btn",
                    "bfcourse_studypage",
                    arrayOf(it.classId.toString())
                )
            }

        }

    }

    /**
     * Returns true only when every listed permission is granted. Otherwise it requests the whole
     * array with requestCode and returns false. For example, READ granted and WRITE denied gives
     * false and asks for both. A null activity returns false and requests nothing.
     */
    private fun requestCalendarPermissions(
        activity: Activity?,
        requestCode: Int,
        vararg permissions: String
    ): Boolean {
        if (activity == null) return false
        var permissionGranted = true
        permissions.forEach {
            // The flag is ANDed, so a single denied permission keeps it false. Once it is false,
            // the && skips the remaining checks.
            permissionGranted =
                permissionGranted && ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        return if (!permissionGranted) {
            ActivityCompat.requestPermissions(
                activity,
                permissions,
                requestCode
            )
            false
        } else {
            true
        }
    }


    /**
     * Runs in lifecycleScope, so the suspending status query and subscribe calls are cancelled
     * when the fragment's lifecycle ends.
     */
    private fun clickLockVideo(item: LiveStatusEntity) {
        lifecycleScope.launch {

            // A liveStatus of 3 or more goes to a server status check. Lower values are treated as
            // a reservation for a class that has not yet started.
            if (item.liveStatus >= 3) {
                // The query sends the id with videoType 7 kept as 7, and anything else, including
                // null, sent as 1.
                val array = JSONObject().apply {
                    put("id", item.mId)
                    put(
                        "videoType",
                        if (item.mVideoType == 7) 7 else 1
                    )
                }
                // 标记直播
                val poll = viewModel.queryCourseStatus(arrayListOf(array))?.get(0)
                // 神策上报 我点击的是哪类直播
                trackVideoClick(poll, item)
                // A null poll maps to -1, which matches no branch, so nothing happens for this
                // click.
                when (poll?.roomStatus ?: -1) {
                    1, 2 -> {
                        ToastUtils.showToast(
                            requireContext(),
                            getString(R.string.al_course_no_begin)
                        )
                    }

                    3 -> {
                        // An item the user already reserved opens directly. Otherwise the user is
                        // subscribed first, and the video opens only if that succeeds.
                        if (item.isRemind == true) {
                            openVideo(
                                item,
                                poll?.roomStatus ?: -1
                            )
                        } else {
                            val result = viewModel.subscribeCourse(
                                UserUtils.getUserId(requireContext()),
                                item.mClassId ?: 0,
                                item.mSkuId ?: 0,
                                item.mItemNo ?: "0",
                                item.mTeacherWxId ?: "",
                                item.mGroupMemberTeacherId ?: 0,
                                item.mGroupId ?: 0
                            )
                            if (result) {
                                openVideo(
                                    item,
                                    poll?.roomStatus ?: -1
                                )
                            } else {
                                ToastUtils.showToast(
                                    requireContext(),
                                    getString(R.string.al_enter_live_failed)
                                )
                            }
                        }
                    }

                    // Status 4 opens without subscribing and passes 4 to the player.
                    4 -> {
                        openVideo(item, poll?.roomStatus ?: -1)
                    }

                    5 -> {
                        ToastUtils.showToast(
                            requireContext(),
                            getString(R.string.al_course_no_replay)
                        )
                    }
                }
            } else {
                // 预约
                if (item.isRemind == true) {
                    // Already reserved, so only a toast is shown and no second subscription is
                    // sent.
                    ToastUtils.showToast(
                        requireContext(),
                        getString(R.string.al_course_has_reserve)
                    )
                } else {
                    StatisticsHelper.recordActions(
                        "click_subscribe_btn",
                        "bfcourse_studypage",
                        arrayOf(item.mClassId.toString())
                    )
                    // The nullable fields fall back to 0, "0" or "" so that subscribeCourse always
                    // gets non-null arguments.
                    val result = viewModel.subscribeCourse(
                        UserUtils.getUserId(requireContext()),
                        item.mClassId ?: 0,
                        item.mSkuId ?: 0,
                        item.mItemNo ?: "0",
                        item.mTeacherWxId ?: "",
                        item.mGroupMemberTeacherId ?: 0,
                        item.mGroupId ?: 0
                    )
                    if (result) {
                        ToastUtils.showToast(
                            requireContext(),
                            getString(R.string.al_reserve_success)
                        )
                        // The flag is changed locally and the list is refreshed, so the item shows
                        // as reserved without reloading data.
                        item.isRemind = true
                        tagRvAdapter.notifyDataSetChanged()

                        // Builds the query string of the link in the calendar note. Only the
                        // course name is URI-encoded. Other values are joined as they are, so a
                        // null one appears as the text "null".
                        val path =
                            "courseName=" + android.net.Uri.encode(item.mCourseName) + "&roomId=" + item.mLiveId + "&classId=" +
                                    item.mClassId + "&videoId=" + item.mId + "&courseLiveStatus=3" +
                                    "&taskDetailId=" + item.mTaskDetailId + "&" + "isBF=1&" +
                                    "itemNo=" + item.mItemNo + "&skuId=" +
                                    item.mSkuId + "&wxId=&fromSource=subscribeIxbeVex"
                        val time = DateUtils.toMillis(item.mLiveStartTime)
                        // The event starts at the live start time and ends 10 minutes later (1000
                        // × 60 × 10 = 600000 ms).
                        addCalendarReminder(
                            time,
                            getString(
                                R.string.al_class_begin_remind,
                                VersionUtils.getVersionName(requireContext())
                            ),
                            getString(R.string.al_class_begin_remind_content,item.mCourseName).plus(UrlConfig.h5Url + "/appStudyPunchCard?" + path)
                        )
                    } else {
                        ToastUtils.showToast(
                            requireContext(),
                            getString(R.string.al_reserve_failed)
                        )
                    }
                }
            }
        }
    }

    /**
     * 点击解锁的视频
     * @param it LiveStatusEntity
     */
    private fun clickUnlockVideo(it: LiveStatusEntity) {
        // Used for unlocked items and after a positive unlock check. Unlike clickLockVideo, it
        // always queries the status, whatever the liveStatus.
        lifecycleScope.launch {
            val array = JSONObject().apply {
                put("id", it.mId ?: 0)
                put(
                    "videoType",
                    if (it.mVideoType == 7) 7 else 1
                )
            }
            // get(0) takes the status of the single requested id. A null list leaves poll null,
            // which becomes -1 below and does nothing.
            val poll = viewModel.queryCourseStatus(arrayListOf(array))?.get(0)


            // 神策上报 我点击的是哪类直播
            trackVideoClick(poll, it)

            when (poll?.roomStatus ?: -1) {
                // For a class that has not started, the user is told so and is also subscribed. On
                // success the list refreshes and a calendar reminder is added. A failure shows
                // nothing.
                1, 2 -> {
                    ToastUtils.showToast(
                        requireContext(),
                        getString(R.string.al_course_no_begin)
                    )
                    StatisticsHelper.recordActions(
                        "click_subscribe_btn",
                        "bfcourse_studypage",
                        arrayOf(it.mClassId.toString())
                    )
                    val result = viewModel.subscribeCourse(
                        UserUtils.getUserId(requireContext()),
                        it.mClassId ?: 0,
                        it.mSkuId ?: 0,
                        it.mItemNo ?: "0",
                        it.mTeacherWxId ?: "",
                        it.mGroupMemberTeacherId ?: 0,
                        it.mGroupId ?: 0
                    )

                    if (result) {
                        tagRvAdapter.notifyDataSetChanged()
                        val path =
                            "courseName=" + android.net.Uri.encode(it.mCourseName) + "&roomId=" + it.mLiveId + "&classId=" +
                                    it.mClassId + "&videoId=" + it.mId + "&courseLiveStatus=3" +
                                    "&taskDetailId=" + it.mTaskDetailId + "&" + "isBF=1&" +
                                    "itemNo=" + it.mItemNo + "&skuId=" +
                                    it.mSkuId + "&wxId=&fromSource=subscribeIxbeVex"
                        val time = DateUtils.toMillis(it.mLiveStartTime)
                        addCalendarReminder(
                            time,
                            getString(
                                R.string.al_class_begin_remind,
                                VersionUtils.getVersionName(requireContext())
                            ),
                            getString(R.string.al_class_begin_remind_content,it.mCourseName).plus(UrlConfig.h5Url + "/appStudyPunchCard?" + path)
                        )
                    }
                }

                3 -> {
                    // A live class (status 3) always subscribes before opening here, even if the
                    // user is already reminded.
                    val result = viewModel.subscribeCourse(
                        UserUtils.getUserId(requireContext()),
                        it.mClassId ?: 0,
                        it.mSkuId ?: 0,
                        it.mItemNo ?: "0",
                        it.mTeacherWxId ?: "",
                        it.mGroupMemberTeacherId ?: 0,
                        it.mGroupId ?: 0
                    )
                    if (result) {
                        openVideo(it, poll?.roomStatus ?: -1)
                    } else {
                        ToastUtils.showToast(
                            requireContext(),
                            getString(R.string.al_enter_live_failed)
                        )
                    }
                }

                4 -> {
                    openVideo(it, poll?.roomStatus ?: -1)
                }

                5 -> {
                    ToastUtils.showToast(requireContext(), getString(R.string.al_course_no_replay))
                }
            }
        }
    }



    /**
     * 打开直播
     * @param item 点击的 实体
     * @param type 直播状态
     */
    private fun openVideo(item: LiveStatusEntity, type: Int) {
        // The isUnlock split must match trackVideoClick: true means VideoEntity and anything else
        // means IxbeVexEntity. The two branches read different fields for the same player
        // arguments.
        if (item.isUnlock == true) {

            val room = item as VideoEntity
            LoginNavigator.openVideoPage(
                requireContext(),
                room.courseName.orEmpty(),
                (room.liveId ?: 0).toString(),
                type,                         // 直播状态
                (room.classId ?: 0).toString(),
                room.teacherWxId,
                room.id ?: 0,
                room.taskDetailId ?: 0,
                1,
                "",
                room.brandId ?: 0,
                room.skuId ?: 0,
                false,
                "",
                "",
                item.isUnlock ?: false,
                0,
                room.videoType ?: 1,
                0,
                room.taskId ?: 0
            )

        } else {
            // Locked-type items pass their own lock flag, QR URL and item number. The play
            // duration is multiplied by 60, so a missing value gives 10 × 60 = 600.
            item as IxbeVexEntity
            LoginNavigator.openVideoPage(
                requireContext(),
                item.courseName.orEmpty(),
                (item.liveId ?: 0).toString(),
                type,                         // 直播状态
                (item.classId ?: 0).toString(),
                item.teacherWxId.orEmpty(),
                item.videoId ?: 0,
                item.taskdetailId ?: 0,
                1,
                item.itemNo.orEmpty(),
                item.brandId ?: 0,
                item.skuId ?: 0,
                false,
                "",
                item.teacherWxQrUrl.orEmpty(),
                item.isLock ?: false,
                (item.playDuration ?: 10) * 60,
                item.videoType ?: 1,
                0,
                item.taskId ?: 0
            )
        }
    }


    /**
     * Each handler records the banner id and returns false.
     */
    private fun setupBanners() {
        // 横幅广告逻辑
        mViewBinding.adView.setActionH5 { ad ->
            StatisticsHelper.recordActions(
                "click_default_adv_banner",
                "bfcourse_studypage",
                arrayOf(ad.id.toString())
            )
            false
        }
        mViewBinding.adView.setActionNative {
            StatisticsHelper.recordActions(
                "click_default_adv_banner",
                "bfcourse_studypage",
                arrayOf(it.id.toString())
            )
            false
        }
        mViewBinding.adView.setActionNative {
            StatisticsHelper.recordActions(
                "click_default_adv_banner",
                "bfcourse_studypage",
                arrayOf(it.id.toString())
            )
            false
        }
    }


    /**
     * 设置列表的点击事件
     *  如果是 课程作业  那么跳转到 课程作业页面
     *  如果是 课程项   打开直播
     */
    private fun setupItemListener() {
        // Every click is gated by login. Homework clicks open the class homework page, and other
        // clicks go through the unlock flow.
        tagRvAdapter.setOnItemClickListener(object : FreeCourseAdapter.OnItemClickListener {
            override fun onHomeworkClick(data: LiveStatusEntity) {
                if (!UserUtils.isLogin(requireContext())) {
                    LoginNavigator.navigateToLogin(requireContext())
                    return
                }
                // A homework entity is assembled from the clicked item, with fallbacks of 0 or ""
                // for missing fields. The class time is converted to millis and then formatted as
                // a date.
                val entity = ClassWorkEntityObject().apply {
                    brandId = data.mBrandId ?: 0
                    id = data.mClassId ?: 0
                    courseName = data.classNameByCourseName ?: ""
                    lecturerName = data.tName ?: ""
                    courseStartDate = DateUtils.formatDate(DateUtils.toMillis(data.classTime))
                    roundId = data.mTaskId ?: 0
                    skuId = data.mSkuId ?: 0
                    taskDetail = null
                    roundDetailId = data.mTaskDetailId
                }

                val intent = ClassHomeWorkActivity.createClassIntent(
                    requireActivity(),
                    data.mClassId ?: 0,
                    entity,
                )
                requireActivity().startActivity(
                    intent
                )
            }

            override fun onItemClick(data: LiveStatusEntity) {
                if (!UserUtils.isLogin(requireContext())) {
                    LoginNavigator.navigateToLogin(requireContext())
                    return
                }

                // Launched in lifecycleScope because checkCourseUnlock suspends.
                lifecycleScope.launch {
                    //如果没上锁 直接走打开界面直播
                    if (data.isUnlock == true) {
                        clickUnlockVideo(data)
                        return@launch
                    }
                    //查询网课直播是否已解锁
                    val result =
                        viewModel.checkCourseUnlock((data as IxbeVexEntity).classId, data.skuId)
                    // The server answer is stored on the item, and openVideo later passes it to
                    // the player as isLock.
                    data.isLock = result
                    if (result) {
                        clickUnlockVideo(data)
                    } else {
                        clickLockVideo(data)
                    }
                }
            }
        })
    }

    private fun setupRecyclerView() {
        val layoutManager = WrapContentLinearLayoutManager(requireContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        mViewBinding.rvTag.layoutManager = layoutManager

        tagRvAdapter = FreeCourseAdapter()
        (mViewBinding.rvTag.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        mViewBinding.rvTag.adapter =
            tagRvAdapter
    }

    /**
     * The header observer only fires once the view lifecycle reaches STARTED. By then
     * setupRecyclerView has created tagRvAdapter, even though this method is called first.
     */
    private fun setupHeader() {
        val header = LearnTodayLiveHeader(requireContext())
        // Each emission resets the header data and attaches the header to the adapter again.
        viewModel.getTodayLiveList().observe(viewLifecycleOwner) {
            header.setData(it)
            tagRvAdapter.setHeader(header)
        }
        header.setListener(object : FreeCourseAdapter.OnItemClickListener {
            override fun onHomeworkClick(data: LiveStatusEntity) {}

            // Header items skip the unlock check and go straight to clickUnlockVideo after login.
            override fun onItemClick(data: LiveStatusEntity) {
                if (!UserUtils.isLogin(requireContext())) {
                    LoginNavigator.navigateToLogin(requireContext())
                    return
                }
                clickUnlockVideo(data)
            }
        })
    }

    /**
     * Request code for the image chooser result. Calendar permissions use 42 instead.
     */
    private val requestCode = 1001

    /**
     * Deferred calendar callbacks registered on LoginStatus.loggedIn. They are kept here so
     * onResume can fire them and onDestroy can unregister them.
     */
    private val pendingCalendarCallbacks = mutableListOf<Observable.OnPropertyChangedCallback>()

    /**
     * Confirming opens the image chooser. Cancel only closes the dialog.
     */
    private fun buildStorageTipsDialog() {
        CommonDialog2.CommonDialogBuilder(requireContext())
            .setTitle(getString(com.zenvetia.appttstudy.R.string.bf_storage_tips_titls))
            .setContent(getString(com.zenvetia.appttstudy.R.string.bf_save_img_error_tips, VersionUtils.getVersionName(requireContext())))
            .setContentGravity(Gravity.START)
            .setRightButton(getString(R.string.confirm))
            .setRightButtonClickListener { launchImageChooser() }
            .setLeftButton(getString(R.string.cancel))
            .create().show()
    }

    private fun launchImageChooser() {
        startActivityForResult(
            ImageCropTab.chooserIntent(requireContext()), requestCode
        )
    }

    /**
     * Posts to the UI thread, so this can be called from a background thread before the dialog is
     * built.
     */
    fun showStorageTips() {
        requireActivity().runOnUiThread {
            buildStorageTipsDialog()
        }
    }

    /**
     * 选中试听课包后加载对应内容
     * @param daily 试听课 商品内容
     */
    private fun selectTrialPackage(daily: SignUpTrialPackageBean) {
        viewModel.loadPackageTasks(daily)
    }


    /**
     * A null result is ignored. Otherwise the view model handles it first, then every video gets
     * this tab's skuId before the list goes to the adapter.
     */
    private fun onTaskResult(udt: TaskNewResultEntity?) {
        if (udt == null) return
        lifecycleScope.launch {
            viewModel.handleTaskResult(udt)
            udt.videoList.map {
                it.skuId=skuConfig?.skuId
            }
            tagRvAdapter.setData(udt.videoList)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and grant results are passed on to onStoragePermissionResult after the
        // base class has handled them.
        onStoragePermissionResult(requestCode, grantResults)
    }

    fun addCalendarReminder(time: Long, title: String, desc: String) {
        //日历读写权限
        val hasCalendarPermission = requestCalendarPermissions(
            requireActivity(),
            42,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        )

        if (!hasCalendarPermission) {
            // Without calendar permission, the reminder is deferred. It is written once later with the
            // captured time, title and desc, when the permission is granted or LoginStatus.loggedIn
            // changes, and only while logged in.
            val callback = object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // sender is cast to ObservableBoolean. Only a true value proceeds, so a call
                    // while logged out keeps the callback registered and waiting.
                    if ((sender as ObservableBoolean).get()) {
                        // The callback unregisters itself first, so each deferred reminder is
                        // written at most once.
                        LoginStatus.loggedIn.removeOnPropertyChangedCallback(this)
                        pendingCalendarCallbacks.remove(this)
                        // If the fragment is no longer attached, it returns without writing, and
                        // the reminder is dropped because the callback has already been removed.
                        val contentResolver = (activity ?: return).contentResolver
                        CalendarHelper.addEventWithReminder(
                            contentResolver,
                            time,
                            time + (1000 * 60 * 10),
                            title,
                            desc
                        )
                    }
                }
            }
            pendingCalendarCallbacks.add(callback)
            LoginStatus.loggedIn.addOnPropertyChangedCallback(callback)
        } else {
            // With permission already granted, the event is written at once with the same
            // 10-minute length.
            val contentResolver = requireActivity().contentResolver
            CalendarHelper.addEventWithReminder(
                contentResolver, time, time + (1000 * 60 * 10),
                title, desc
            )
        }
    }

    override fun onDestroy() {
        // The callbacks capture this fragment and its arguments, so they are removed from
        // LoginStatus.loggedIn before the fragment goes away.
        pendingCalendarCallbacks.forEach { LoginStatus.loggedIn.removeOnPropertyChangedCallback(it) }
        pendingCalendarCallbacks.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The calendar permissions are asked by the activity, so their answer never reaches this
        // fragment; back from the system dialog, a grant adds the deferred reminders.
        if (pendingCalendarCallbacks.isNotEmpty() && listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            // A copy is iterated because each callback removes itself from
            // pendingCalendarCallbacks while it runs. The pending reminders are fired with
            // LoginStatus.loggedIn as the sender.
            pendingCalendarCallbacks.toList().forEach { it.onPropertyChanged(LoginStatus.loggedIn, 0) }
        }
        // A page view is recorded on every resume, tagged with this tab's skuId, or "null" when
        // none is set.
        StatisticsHelper.recordActions(
            "bfcourse_studypage",
            "bfcourse_studypage",
            arrayOf(skuConfig?.skuId.toString())
        )
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupItemListener must come after setupRecyclerView, because it uses the lateinit
        // tagRvAdapter directly.
        setupHeader()

        setupRecyclerView()
        setupItemListener()
        setupBanners()
        // Without a sku configuration, no observers are attached and no data is loaded, so the tab
        // stays empty.
        skuConfig?.let { config ->
            viewModel.getCourseData().observe(viewLifecycleOwner) { daily -> //本地处理 返回 不同课程的类型 并控制相关UI展示
                applyCourseType(daily)
            }
            // Each package selection, whether restored in applyCourseType or picked by the user,
            // loads the tasks for that package.
            viewModel.getSelectedPackage().observe(viewLifecycleOwner) {
                selectTrialPackage(it)
            }
            viewModel.getTaskResult().observe(viewLifecycleOwner) { udt ->
                onTaskResult(udt)
            }
            // The load starts after the observers are in place, so the course data, selection and
            // task results all reach their handlers.
            viewModel.loadCourseData(config)
        }
    }

}
