/*
 * Shows the calendar list of courses for one course type and sends each tap on a row to a data,
 * homework, download, evaluation or learning flow. The CourseTypeBean comes from the arguments
 * that newInstance writes. Its code selects a list from the activity-scoped
 * CourseCalendarViewModel, and onViewCreated loads that list into CourseCalendarRvAdapter. Row
 * clicks are routed by the tag of the tapped view; the play path checks package flags, asks for
 * the live-room status and then opens the before-class, after-class or live-room screen.
 * Download-status broadcasts are matched to a row by uuid, and only that row is refreshed. The
 * receiver is registered in onViewCreated and unregistered in onDestroyView.
 */
package com.zenvetia.dailystudy.learn.ui

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.ViewBindingDelegate
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.LearnLabelFragmentBinding
import com.zenvetia.bf.view.BfEvaluationTeacherDialoggFragment
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import com.zenvetia.calligraphy.base.SimpleItemClickListener
import com.zenvetia.calligraphy.base.bean.VideoDownloadStatusBean
import com.zenvetia.calligraphy.customtab.CourseTypeBean
import com.zenvetia.calligraphy.ui.bbs.classwork.ClassHomeWorkActivity
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.greendao.dao.ChatMessageToUserEntity
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.core.ui.gallery.ImageGalleryActivity
import com.zenvetia.core.utils.FreeStudyBroadcastReceiver
import com.zenvetia.dailystudy.VideoDownloadHelper
import com.zenvetia.dailystudy.learn.adapter.CourseCalendarRvAdapter
import com.zenvetia.dailystudy.learn.entity.BeforeClassEntity
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.LivePlay
import com.zenvetia.dailystudy.learn.vm.CourseCalendarViewModel
import com.zenvetia.dailystudy.learn.vm.LearnViewModel
import app.util.DensityUtils
import app.util.ToastUtils
import app.util.UserUtils
import app.util.showDialogFragment
import download.DownloadStatus
import login.LoginNavigator
import org.json.JSONException
import org.json.JSONObject
import com.alibaba.android.arouter.launcher.ARouter
import tags.ViewTags
import kotlinx.coroutines.launch

class CourseCalendarLabelFragment : BaseFragment(R.layout.learn_label_fragment) {

    /**
     * Resolved from the host activity's ViewModelProvider, so every fragment in that activity
     * shares the same course lists. It is lazy so that requireActivity() runs only after the
     * fragment is attached.
     */
    private val calendarViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CourseCalendarViewModel::class.java)
    }
    private val todayCourseListViewModel by activityViewModels<TodayCourseListViewModel>()
    private val videoViewModel by activityViewModels<BFFragmentVideoViewModel>()

    val learnViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LearnViewModel::class.java)
    }

    private var courseAdapter: CourseCalendarRvAdapter? = null

    /**
     * Runs for each download-status broadcast. Null beans are ignored, and so are uuids that
     * findPositionByUuid reports as negative. A position at or past itemCount is also dropped:
     * position 5 with 3 items does nothing. Otherwise the matching LivePlay is changed in place
     * and only that row is redrawn.
     */
    private val downloadStatusReceiver =
        FreeStudyBroadcastReceiver(object : FreeStudyBroadcastReceiver.OnVideoDownloadStatusListener {
            override fun onVideoDownloadStatus(bean: VideoDownloadStatusBean?) {
                if (bean == null) {
                    return
                }
                // The lookup uses this fragment's own course code, not the currently selected tab.
                val position = calendarViewModel.findPositionByUuid(courseTypeBean!!.code, bean?.uuid ?: "")
                if (position < 0) {
                    return
                }
                if (courseAdapter?.itemCount ?: 0 > 0 && courseAdapter?.itemCount ?: 0 > position) {
                    val entity = courseAdapter?.getItem(position) as LivePlay?
                    entity?.videoDownloadStatus = bean?.status
                    courseAdapter?.notifyItemChanged(position)
                }
            }
        })

    /**
     * Reads the Parcelable that newInstance stores under "bundleData"; it is null if the fragment
     * was built without newInstance.
     */
    val courseTypeBean: CourseTypeBean? by lazy {
        arguments?.getParcelable("bundleData")
    }

    private val binding by ViewBindingDelegate(LearnLabelFragmentBinding::class.java, this)

    companion object {
        fun newInstance(bean: CourseTypeBean): CourseCalendarLabelFragment {
            return CourseCalendarLabelFragment().apply {
                arguments = Bundle().apply { putParcelable("bundleData", bean) }
            }
        }
    }

    /**
     * Drops rapid repeat taps through isFastClick. It builds a CourseEntity from the host
     * activity's validOrder class id and the row's ids, and liveType 7 sets isFakeLive. The toast
     * appears only when hasEvaluated returns exactly true; false or null opens the evaluation
     * dialog. A successful evaluation hides the course_evaluation view inside the tapped row.
     */
    private fun showEvaluationDialog(it: LivePlay, courseEvaluation: View) {
        if (DensityUtils.isFastClick()) {
            return
        }
        lifecycleScope.launch {
            val courseEntity = CourseEntity().apply {
                classId = (requireActivity() as LearnCourseCalendarActivity).validOrder?.classId.toString()
                playWebcastId = it.liveId.toString()
                isFakeLive = if (it.liveType == 7) "newLive" else ""
                taskDetailId = it.id ?: 0
                classType = 0
            }

            val has = videoViewModel.hasEvaluated(courseEntity.taskDetailId, courseEntity.classType)
            if (has != true) {
                val dialog = BfEvaluationTeacherDialoggFragment.newInstance(courseEntity, "3")
                dialog.setOnEvaluationSuccessListener({
                    ToastUtils.showShort(requireContext(), "评价成功")
                    courseEvaluation.findViewById<TextView>(R.id.course_evaluation).visibility =
                        View.GONE
                })
                dialog.showDialogFragment(childFragmentManager, "")
            } else {
                ToastUtils.showShort(requireContext(), "您已经评价过啦～")
            }
        }

    }


    /**
     * Fetches the materials for the row's id, or for 0 when the row is null, and does nothing if
     * the list is empty. Two or more entries open CourseDataDialog with the list and the id in its
     * arguments. A single entry with fileType 0 opens the image gallery at index 0. Any other
     * type, including null, goes to the chat file-download screen with a ChatMessageToUserEntity
     * built from the file fields.
     */
    private fun openCourseData(livePlay: LivePlay?) {
        lifecycleScope.launch {
            val listData = calendarViewModel.getCourseData(livePlay?.id ?: 0)
            if (listData.isNullOrEmpty()) return@launch
            if (listData.size > 1) {
                val dialog = CourseDataDialog()
                val bundle = Bundle()


                val listQ = ArrayList<CourseDataEntity>(listData)
                bundle.putParcelableArrayList("bundleData", listQ)
                bundle.putInt("bundleDataExt", livePlay?.id ?: 0)
                dialog.arguments = bundle
                dialog.show(childFragmentManager, "")
            } else {
                val courseDataEntity = listData[0]
                val type = courseDataEntity.fileType
                if (type != null && type == 0) {
                    val imageList = arrayListOf(courseDataEntity.filePath)
                    val intent = ImageGalleryActivity.newIntent(requireActivity(), imageList, 0)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    requireActivity().startActivity(intent)
                } else {
                    val chatMessageToUserEntity = ChatMessageToUserEntity()
                    chatMessageToUserEntity.messageId = courseDataEntity.id ?: 0
                    chatMessageToUserEntity.fileName = courseDataEntity.fileName
                    chatMessageToUserEntity.fileSize = courseDataEntity.fileSize ?: 0
                    chatMessageToUserEntity.fileUrl = courseDataEntity.filePath
                    ARouter.getInstance().build("/message/ChatFileDownloadActivity")
                        .withParcelable("chatMsgEntity", chatMessageToUserEntity)
                        .navigation()
                }
            }
        }

    }

    /**
     * Exactly one of the empty layout and the content layout is visible after each call.
     */
    private fun setEmptyViewVisible(show: Boolean = true) {
        if (show) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.GONE
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
        }
    }

    /**
     * taskType 2 opens a web page that uses taskDetail as its url. Every other taskType, including
     * null, opens paid homework with id, taskId and skuId, each set to 0 when missing.
     */
    private fun openHomework(livePlay: LivePlay?) {
        if (livePlay?.taskType == 2) {
            val title = getString(com.zenvetia.core.R.string.course_homework_after)
            val url: String = livePlay?.taskDetail ?: ""
            ARouter.getInstance().build("/app/ZenvetiaWebActivity")
                .withString("url", url).withString("title", title).navigation()
        } else {
            val intent =
                ClassHomeWorkActivity.createPaidIntent(
                    requireActivity(),
                    livePlay?.id ?: 0,
                    livePlay?.taskId ?: 0,
                    livePlay?.skuId ?: 0
                )
            requireActivity().startActivity(intent)
        }
    }


    /**
     * The overdue, freezing and paused checks run in that order, so a row that is both overdue and
     * frozen shows only the overdue toast.
     */
    private fun startLearn(livePlay: LivePlay?) {
        livePlay ?: return

        if (livePlay.overDue == true) {
            ToastUtils.showShort(
                requireContext(), resources.getString(com.zenvetia.core.R.string.course_package_over_due_tips)
            )
            return
        }
        if (livePlay.freezing == true) {
            ToastUtils.showShort(
                requireContext(), resources.getString(com.zenvetia.core.R.string.course_package_freezing_tips)
            )
            return
        }
        if (livePlay.paused == true) {
            ToastUtils.showShort(
                requireContext(), resources.getString(com.zenvetia.core.R.string.course_package_paused_tips)
            )
            return
        }
        lifecycleScope.launch {
            val list: List<CourseStatusBean>?
            if (livePlay?.platformType == "sunlands_pro") {
                list = todayCourseListViewModel.getZenvetiaProLiveRoomStatus(
                    arrayListOf(livePlay?.videoSourcePro ?: 0),
                    livePlay?.taskId ?: 0
                )
            } else {
                list = calendarViewModel.getLiveStatus(arrayListOf(livePlay?.liveId ?: 0))
            }
            // Only the first status entry is used, because a single id is requested.
            val skuStatus: CourseStatusBean? = list?.get(0)
            // This one timestamp is the reference for both isBeforeClass and isAfterClass.
            val timeStamp: Long = learnViewModel.getCurrentTime()
            val model = (requireActivity() as LearnCourseCalendarActivity).validOrder

            // The before-class check runs ahead of the after-class and lock checks, so a locked
            // row whose start lies ahead still opens BeforeClassActivity.
            if (learnViewModel.isBeforeClass(
                    livePlay?.mStartTimeStamp ?: 0L, livePlay?.liveType ?: -1, timeStamp
                )
            ) {
                // Copies the row's fields into a BeforeClassEntity with courseClassify fixed at 2.
                // A missing start time becomes 0L and a missing liveType becomes -1.
                val beforeClassEntity = BeforeClassEntity()
                beforeClassEntity.skuId = livePlay.skuId
                beforeClassEntity.taskDetailId = livePlay?.id
                beforeClassEntity.classId = livePlay?.classId
                beforeClassEntity.courseClassify = 2
                beforeClassEntity.titleName = livePlay?.courseName
                beforeClassEntity.startTime = livePlay?.mStartTimeStamp ?: 0L
                beforeClassEntity.id = livePlay?.liveId
                beforeClassEntity.videoType = livePlay?.liveType ?: -1
                beforeClassEntity.brandId = livePlay?.brandId
                beforeClassEntity.locked = livePlay?.isLock
                beforeClassEntity.taskId = livePlay?.taskId
                beforeClassEntity.liveId = livePlay?.liveId
                beforeClassEntity.platformType = livePlay?.platformType
                beforeClassEntity.videoSourcePro = livePlay?.videoSourcePro
                beforeClassEntity.courseName = livePlay?.courseName.orEmpty()
                beforeClassEntity.packageId = livePlay?.packageId.toString()
                beforeClassEntity.liveType = livePlay?.liveType
                BeforeClassActivity.start(requireContext(), beforeClassEntity)
                return@launch
            }
            // An unknown room status is passed as -1. The last argument to
            // AfterClassActivity.start is true unless taskType is exactly 0, so a null taskType
            // also gives true.
            if (learnViewModel.isAfterClass(
                    livePlay?.mStartTimeStamp ?: 0L,
                    livePlay?.liveType ?: -1,
                    skuStatus?.roomStatus ?: -1,
                    timeStamp
                )
            ) {
                AfterClassActivity.start(
                    requireContext(),
                    model?.skuId,
                    livePlay?.id,
                    model?.classId,
                    livePlay?.classNameByCourseName,
                    0,
                    livePlay?.taskType == null || livePlay?.taskType != 0
                )
                return@launch
            }

            // Looked up by taskId and passed unchanged to launchLiveRoom.
            val videoDownloaded: Boolean = calendarViewModel.isVideoDownloaded(livePlay?.taskId ?: 0)
            if (livePlay?.locked == true) {
                ToastUtils.showShort(requireContext(), getString(R.string.al_course_no_begin))
                return@launch
            }
            // Room status 1 or 2 shows the al_course_no_begin toast, 3 or 4 opens the room, and 5
            // shows al_course_no_replay. Any other value, or a null status, does nothing.
            if (skuStatus?.roomStatus == 1 || skuStatus?.roomStatus == 2) {
                ToastUtils.showShort(requireContext(), getString(R.string.al_course_no_begin))
            } else if (skuStatus?.roomStatus == 3 || skuStatus?.roomStatus == 4) {
                // reportStartLearn suspends first, so the room opens only after that call returns.
                // skuStatus cannot be null here because its roomStatus matched 3 or 4.
                lifecycleScope.launch {
                    calendarViewModel.reportStartLearn(livePlay?.taskId, livePlay?.id)
                    launchLiveRoom(livePlay, skuStatus!!, videoDownloaded)
                }
            } else if (skuStatus?.roomStatus == 5) {
                ToastUtils.showShort(requireContext(), getString(R.string.al_course_no_replay))
            }
        }
    }

    /**
     * The two navigator calls differ in the fifth argument: the pro branch passes packageId and
     * the other passes the host activity's classId. The pro call also adds videoSourcePro at the
     * end. All other positional values are the same.
     */
    private fun launchLiveRoom(
        livePlay: LivePlay, skuStatus: CourseStatusBean, videoDownloaded: Boolean
    ) {
        if (livePlay.platformType == "sunlands_pro") {
            LoginNavigator.startProLiveRoom(
                requireContext(),
                livePlay.courseName.orEmpty(),
                skuStatus.roomId.orEmpty(),
                skuStatus.roomStatus ?: 0,
                livePlay.packageId.toString(),
                null,
                livePlay.liveId ?: 0,
                livePlay.id ?: 0,
                0,
                "",
                livePlay.brandId ?: 0,
                0,
                videoDownloaded,
                (livePlay.id ?: 0).toString(),
                null,
                true,
                0,
                livePlay.liveType ?: 0,
                0,
                livePlay.taskId ?: 0,
                livePlay.videoSourcePro ?: 0
            )
        } else {
            LoginNavigator.startLiveRoom(
                requireContext(),
                livePlay.courseName.orEmpty(),
                skuStatus.roomId.orEmpty(),
                skuStatus.roomStatus ?: 0,
                (requireActivity() as LearnCourseCalendarActivity).validOrder?.classId.toString(),
                null,
                livePlay.liveId ?: 0,
                livePlay.id ?: 0,
                0,
                "",
                livePlay.brandId ?: 0,
                0,
                videoDownloaded,
                (livePlay.id ?: 0).toString(),
                null,
                true,
                0,
                livePlay.liveType ?: 0,
                0,
                livePlay.taskId ?: 0
            )
        }
    }

    /**
     * Listens for the same action that the download tap broadcasts, so this fragment's own
     * download taps also update its rows. onDestroyView undoes the registration.
     */
    private fun registerDownloadReceiver() {
        requireContext().registerReceiver(
            downloadStatusReceiver, IntentFilter("com.freestudy.app.ACTION_VIDEO_DOWN_STATUS")
        )
    }

    /**
     * The adapter is created before evaluationShowTime is observed, so each emitted mode reaches a
     * live adapter. The observer is bound to viewLifecycleOwner and stops when the view is
     * destroyed.
     */
    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager


        courseAdapter = CourseCalendarRvAdapter()
        binding.recyclerView.adapter = courseAdapter
        videoViewModel.evaluationShowTime().observe(viewLifecycleOwner) { mode ->
            courseAdapter?.setDisplayMode(mode)
            courseAdapter?.notifyDataSetChanged()
        }

        // The initial list comes from this fragment's own course code; an empty list shows the
        // empty layout instead.
        val courseList = calendarViewModel.getCourseList(courseTypeBean!!.code)
        if (courseList.isNotEmpty()) {
            setEmptyViewVisible(false)
            courseAdapter?.replaceAll(courseList)
            courseAdapter?.notifyDataSetChanged()
        } else {
            setEmptyViewVisible()
        }
        courseAdapter?.setListener(object : SimpleItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // The row is taken from the list of the course type currently selected in the
                // shared view model, with code 0 when none is selected.
                val livePlay =
                    calendarViewModel.getCourseList(calendarViewModel.selectedCourseType.value?.code ?: 0)
                        .get(position)
                // Tags come from ViewTags. A tap on any view without a matching tag falls through
                // to else and starts learning.
                when (itemView.tag) {
                    ViewTags.courseDataTag() -> {
                        EventTracker.trackEvent("click_data", "round_studypage", livePlay.id?.toString())
                        if (!UserUtils.isLogin(requireContext())) {
                            LoginNavigator.toLogin(
                                requireContext()
                            )
                            return
                        }
                        openCourseData(livePlay)

                    }

                    ViewTags.homeworkTag() -> {
                        EventTracker.trackEvent("click_task", "round_studypage", livePlay.id?.toString())
                        if (!UserUtils.isLogin(requireContext())) {
                            LoginNavigator.toLogin(
                                requireContext()
                            )
                            return
                        }
                        openHomework(livePlay)

                    }

                    // Starts the download, then broadcasts WAIT_DOWN with a uuid made by joining
                    // taskId, id and liveId as strings: taskId 12, id 3 and liveId 45 give
                    // "12345". If JSON building throws, the broadcast still goes out with whatever
                    // fields were already set.
                    ViewTags.downloadTag() -> {
                        VideoDownloadHelper.downloadLive(requireContext(), livePlay)
                        val downJson = JSONObject()
                        try {
                            downJson.put("type", "video")
                            downJson.put(
                                "uuid", livePlay.taskId.toString() + livePlay.id.toString() + livePlay.liveId.toString()
                            )
                            downJson.put("status", DownloadStatus.WAIT_DOWN.ordinal)
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                        val intentBR = Intent("com.freestudy.app.ACTION_VIDEO_DOWN_STATUS")
                        intentBR.putExtra("bundleData", downJson.toString())
                        requireContext().sendBroadcast(intentBR)
                    }

                    // Login is checked before the dialog opens; the tapped row view is passed so
                    // that a successful evaluation can hide its button.
                    ViewTags.evaluationTag() -> {
                        if (!UserUtils.isLogin(requireContext())) {   //评价老师
                            LoginNavigator.toLogin(
                                requireContext()
                            )
                            return
                        }
                        showEvaluationDialog(livePlay, itemView)

                    }

                    else -> {
                        // Only this branch and the data and homework branches send a tracking
                        // event.
                        EventTracker.trackEvent("click_play_btn", "round_studypage", livePlay.id?.toString())
                        if (!UserUtils.isLogin(requireContext())) {
                            LoginNavigator.toLogin(
                                requireContext()
                            )
                            return
                        }
                        startLearn(livePlay)
                    }
                }
            }

            override fun onItemLongClick(itemView: View, position: Int): Boolean {
                return false
            }
        })
    }

    /**
     * The unregister call is wrapped in runCatching, so an exception from unregisterReceiver
     * cannot crash teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val context = requireContext()
        runCatching { context.unregisterReceiver(downloadStatusReceiver) }
    }

    /**
     * The RecyclerView and adapter are set up before the receiver is registered, so courseAdapter
     * already exists when the first broadcast arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        registerDownloadReceiver()
        binding.headerLayout.visibility = View.GONE
    }


    /**
     * Reloads the adapter from the list for the given bean's code, with the same empty-layout
     * handling as setupRecyclerView. The bean must not be null. The view must already exist,
     * because setEmptyViewVisible writes through binding.
     */
    fun updateCourseTab(bean: CourseTypeBean?) {
        val courseList = calendarViewModel.getCourseList(bean!!.code)
        if (courseList.isNotEmpty()) {
            setEmptyViewVisible(false)
            courseAdapter?.replaceAll(courseList)
            courseAdapter?.notifyDataSetChanged()
        } else {
            setEmptyViewVisible()
        }
    }


}
