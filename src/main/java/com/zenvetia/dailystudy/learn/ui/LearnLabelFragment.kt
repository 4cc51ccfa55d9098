/*
 * Shows the course plays for one course type as a vertical list and dispatches taps on each row to
 * materials, evaluation, homework, download or playback. The list is read from a
 * CoursePackageViewModel scoped to the parent fragment, and is loaded when the fragment resumes
 * and again whenever courseWrap changes. Two broadcast receivers, registered in onViewCreated and
 * unregistered in onDestroyView, refresh single rows when a play or its download status changes.
 * Several actions cast the parent to FormalCourseFragment to read its valid order, so this
 * fragment must be hosted by one.
 */
package com.zenvetia.dailystudy.learn.ui

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.ViewBindingDelegate
import account.BrandManager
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
import com.zenvetia.dailystudy.learn.adapter.LearnIxbeVexRvAdapter
import com.zenvetia.dailystudy.learn.entity.BeforeClassEntity
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity
import com.zenvetia.dailystudy.learn.entity.CourseStatusBean
import com.zenvetia.dailystudy.learn.entity.LivePlay
import com.zenvetia.dailystudy.learn.vm.CoursePackageViewModel
import com.zenvetia.dailystudy.learn.vm.LearnViewModel
import download.DownloadStatus
import login.LoginNavigator
import org.json.JSONException
import org.json.JSONObject
import router.RouterHelper
import tags.ViewTags
import app.util.AppContextHolder
import app.util.DensityUtils
import app.util.ToastUtils
import app.util.UserUtils
import app.util.showDialogFragment
import kotlinx.coroutines.launch

/**
 * The layout id is passed to BaseFragment, but onCreateView returns the root from the binding
 * delegate instead.
 */
class LearnLabelFragment : BaseFragment(R.layout.learn_label_fragment) {

    /**
     * Stays null until initRecyclerView runs, so the receivers and observers reach it with safe
     * calls and do nothing before then.
     */
    var adapter: LearnIxbeVexRvAdapter? = null
        private set
    private val mViewBinding: LearnLabelFragmentBinding by ViewBindingDelegate(LearnLabelFragmentBinding::class.java, this)

    /**
     * Scoped to the activity, so every fragment in the same activity shares this instance for
     * server time and class-phase checks.
     */
    val learnViewModel: LearnViewModel by lazy { ViewModelProvider(requireActivity()).get(LearnViewModel::class.java) }
    private val bfViewModel: BFFragmentVideoViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so sibling fragments under the same parent share one
     * instance. The factory only runs when no instance exists yet, and then builds it with the
     * application context.
     */
    private val packageViewModel: CoursePackageViewModel by lazy {
        ViewModelProvider(
            requireParentFragment(), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CoursePackageViewModel(AppContextHolder.getInstance().application) as T
                }

            })[CoursePackageViewModel::class.java]
    }


    /**
     * Read from the key that newInstance writes. It is null when the fragment is created any other
     * way, and onViewCreated then stops before building the list.
     */
    val courseTypeBean: CourseTypeBean? by lazy {
        arguments?.getParcelable<CourseTypeBean?>("bundleData")
    }

    companion object {
        /**
         * Use this instead of the constructor so the course type survives recreation through the
         * arguments bundle.
         */
        fun newInstance(item: CourseTypeBean): LearnLabelFragment {
            return LearnLabelFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("bundleData", item)
                }
            }
        }
    }

    /**
     * Refreshes one row, passing the play itself as the payload, when a broadcast reports that a
     * play changed.
     */
    private val changeStatusReceiver: FreeStudyBroadcastReceiver =
        FreeStudyBroadcastReceiver(object : FreeStudyBroadcastReceiver.PlayChangeListener {
            override fun onPlayChanged(integer: Int?) {
                val plays = packageViewModel.getLivePlaysByType(courseTypeBean!!.code)
                // The elvis binds tighter than ==, so a null id is matched as 0.
                val play = plays.firstOrNull { it.id == integer ?: 0 }
                val index = plays.indexOf(play)
                adapter?.notifyItemChanged(index, play)
            }

        })

    /**
     * Updates one row's download status from a status broadcast, including the ones this fragment
     * sends itself from the download tap.
     */
    private val downStatusReceiver: FreeStudyBroadcastReceiver =
        FreeStudyBroadcastReceiver(object : FreeStudyBroadcastReceiver.DownloadStatusListener {
            override fun onDownloadStatus(bean: VideoDownloadStatusBean?) {
                // A status without a uuid cannot be matched to a row, so it is dropped.
                if (bean == null || bean.uuid.isNullOrEmpty()) {
                    return
                }
                // The view model maps the uuid to a row position within this course type.
                val pos = packageViewModel.getUpdateItemPos(
                    courseTypeBean!!.code,
                    bean.uuid!!
                )
                // A negative position means the uuid belongs to no play in this tab, which is the
                // normal case for the other tabs that receive the same broadcast.
                if (pos < 0) {
                    return
                }
                Log.e(
                    "VideoDownloadStatus",
                    "receive:  uuid=${bean.uuid}, type=${bean.type}, status=${bean.status}"
                )
                // Mutates the adapter's item in place, then redraws it; the row reads the new
                // status on rebind.
                val play = adapter?.getItem(pos)
                play?.videoDownloadStatus = bean.status
                adapter?.notifyItemChanged(pos)
            }

        })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return mViewBinding.root
    }

    /**
     * Receivers are tied to the view lifecycle: registered in onViewCreated, released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val receiver = requireContext()
        // runCatching absorbs the exception unregisterReceiver throws for a receiver that was
        // never registered, which happens when onViewCreated returned early.
        runCatching {
            receiver.unregisterReceiver(changeStatusReceiver)
            receiver.unregisterReceiver(downStatusReceiver)
        }
    }

    /**
     * Order matters: the adapter must exist before the receivers can touch rows.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a course type nothing is set up, no receivers are registered, and the list stays
        // blank.
        courseTypeBean ?: return
        mViewBinding.emptyView.visibility = View.GONE
        initRecyclerView()
        registerReceivers()
    }

    /**
     * Opens the teacher evaluation dialog for a play unless the view model reports it was already
     * evaluated, and on success hides the evaluation button in the tapped row.
     */
    private fun evaluationDialogShow(play: LivePlay, currentView: View) {
        // Ignores repeated taps arriving too quickly, so only one check and dialog start.
        if (DensityUtils.isFastClick()) {
            return
        }
        lifecycleScope.launch {
            val bfEntity = CourseEntity()
            // When the parent has no valid order, classId becomes the text null because toString
            // is called on a null value.
            val entity = (parentFragment as FormalCourseFragment).getValidOrder()
            bfEntity.classId = entity?.classId.toString()
            bfEntity.playWebcastId = "${play.liveId}"
            // Only a liveType of 7 sets the flag; null liveType is treated as 0 and gives an empty
            // string.
            bfEntity.isFakeLive = if ((play.liveType ?: 0) == 7) {
                "newLive"
            } else {
                ""
            }
            bfEntity.taskDetailId = play.id ?: 0
            bfEntity.classType = 0
            // Suspends until the view model answers; the dialog opens for false and for null
            // alike.
            val result = bfViewModel.isEvaluated(bfEntity.taskDetailId, bfEntity.classType)
            if (result != true) {
                val dialog = BfEvaluationTeacherDialoggFragment.newInstance(bfEntity, "3")
                dialog.setSuccessCallback({
                    ToastUtils.show(requireContext(), "评价成功")
                    // currentView is the tapped row's child view, so only that row's button is
                    // hidden, until the list is rebound.
                    currentView.findViewById<TextView>(R.id.course_evaluation).visibility = View.GONE

                })
                dialog.showDialogFragment(childFragmentManager, "")
            } else {
                ToastUtils.show(requireContext(), "您已经评价过啦～")
            }
        }
    }

    /**
     * Chooses the player entry point by platform; the two calls pass the same arguments except the
     * last, which is videoSourcePro for the pro platform and the play id otherwise.
     */
    private fun launchPlayer(play: LivePlay, bean: CourseStatusBean, justHaveAttendClass: Boolean) {
        // An exact string comparison, so a null or differently cased platformType takes the
        // openLive path.
        val isZenveTiaPro = play.platformType == "sunlands_pro"
        if (isZenveTiaPro) {
            LoginNavigator.openZenvetiaProLive(
                requireContext(),
                play.courseName ?: "",
                bean.roomId ?: "",
                bean.roomStatus ?: 0,
                (parentFragment as FormalCourseFragment).getValidOrder()?.classId.toString(),
                null,
                play.liveId ?: 0,
                play.id ?: 0,
                0,
                "",
                play.brandId ?: 0,
                0,
                justHaveAttendClass,
                (play.id ?: 0).toString(),
                null,
                true,
                0,
                play.liveType ?: 0,
                0,
                play.taskId ?: 0,
                play.videoSourcePro ?: 0
            )
        } else {
            LoginNavigator.openLive(
                requireContext(),
                play.courseName ?: "",
                bean.roomId ?: "",
                bean.roomStatus ?: 0,
                (parentFragment as FormalCourseFragment).getValidOrder()?.classId.toString(),
                null,
                play.liveId ?: 0,
                play.id ?: 0,
                0,
                "",
                play.brandId ?: 0,
                0,
                justHaveAttendClass,
                (play.id ?: 0).toString(),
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

    /**
     * The download action is the same one the download tap broadcasts on, so this fragment
     * receives its own status messages.
     */
    private fun registerReceivers() {
        requireContext().registerReceiver(
            downStatusReceiver,
            IntentFilter("com.freestudy.app.ACTION_VIDEO_DOWN_STATUS")
        )
        requireContext().registerReceiver(
            changeStatusReceiver,
            IntentFilter("com.freestudy.app.ACTION_VIDEO_CHANGE_STATUS")
        )
    }


    /**
     * Builds the list, wires the data sources that refill it, and routes row taps by the tapped
     * view's tag.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        mViewBinding.recyclerView.layoutManager = layoutManager
        adapter = LearnIxbeVexRvAdapter()
        mViewBinding.recyclerView.adapter = adapter
        // Each evaluation-time update changes the adapter's display mode and redraws every row.
        bfViewModel.evaluationTime.observe(viewLifecycleOwner) { integer ->
            val times = bfViewModel.evaluationTime.value

            "列表请求评价老师弹窗显示时间 ： $times"
            adapter?.setDisplayMode(integer)
            adapter?.notifyDataSetChanged()
        }
        // Deferred until resumed so the list is filled while the fragment is visible; the
        // courseWrap observer below may also fire immediately with a current value and load the
        // same list a second time.
        lifecycleScope.launchWhenResumed {
            val lst = packageViewModel.getLivePlaysByType(courseTypeBean!!.code)
            adapter?.replaceAll(lst)
            adapter?.notifyDataSetChanged()
        }
        // Observed with this fragment's view lifecycle, so the observer is removed when this
        // view is destroyed, even though courseWrap belongs to the parent-scoped view model.
        packageViewModel.courseWrap.observe(viewLifecycleOwner) {
            // Every courseWrap change reloads the whole list for this course type, again waiting
            // for the resumed state.
            lifecycleScope.launchWhenResumed {
                val lst = packageViewModel.getLivePlaysByType(courseTypeBean!!.code)
                adapter?.replaceAll(lst)
                adapter?.notifyDataSetChanged()
            }
        }
        // Taps are routed by the tag on the tapped view: detail, evaluation, task and download
        // tags have their own branch, and any other tag starts playback.
        adapter?.setListener(object : SimpleItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Looks the item up again by position, which relies on the view model returning
                // plays in the same order as the list handed to the adapter.
                val item =
                    packageViewModel.getLivePlaysByType(courseTypeBean!!.code)[position]
                val viewTag = view.tag
                if (viewTag == ViewTags.detail) {
                    // The tracking label depends only on the brand flag; this choice is repeated
                    // in every tracked branch.
                    val markTag = if (BrandManager.getInstance().roundDetailEnabled) {
                        "round_studypage_detail"
                    } else {
                        "round_studypage"
                    }
                    EventTracker.track("click_data", markTag, item.id?.toString())
                    // Tracking happens before the login check, so taps by logged-out users are
                    // still recorded before they are sent to login.
                    if (!UserUtils.isLogin(requireContext())) {
                        LoginNavigator.navigateToLogin(requireContext())
                        return
                    }
                    openCourseData(item)
                } else if (viewTag == ViewTags.evaluation) {
                    val markTag = if (BrandManager.getInstance().roundDetailEnabled) {
                        "round_studypage_detail"
                    } else {
                        "round_studypage"
                    }
                    EventTracker.track("click_pingjia", markTag, item.id?.toString())
                    if (!UserUtils.isLogin(requireContext())) {
                        LoginNavigator.navigateToLogin(requireContext())
                        return
                    }
                    evaluationDialogShow(item, view)
                } else if (viewTag == ViewTags.task) {
                    val markTag = if (BrandManager.getInstance().roundDetailEnabled) {
                        "round_studypage_detail"
                    } else {
                        "round_studypage"
                    }
                    EventTracker.track("click_task", markTag, item.id?.toString())
                    if (!UserUtils.isLogin(requireContext())) {
                        LoginNavigator.navigateToLogin(requireContext())
                        return
                    }
                    openHomework(item)
                } else if (viewTag == ViewTags.download) {
                    // Unlike the other branches, download neither tracks nor checks login.
                    val args = JSONObject()
                    try {
                        args.put("type", "video")
                        // The uuid is the three values joined as text, e.g. taskId 12, id 3,
                        // liveId 45 give 12345; a null value appears as the text null. It must
                        // match what getUpdateItemPos expects for the row to be found.
                        args.put(
                            "uuid",
                            "" +
                                    item.taskId +
                                    item.id +
                                    item.liveId
                        )
                        args.put("status", DownloadStatus.WAIT_DOWN.ordinal)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    Log.e(
                        "VideoDownloadStatus",
                        "send1:  uuid=${args["uuid"]}, type=${args["type"]}, status=${args["status"]}"
                    )
                    // Announces the waiting state before the download starts, so rows listening on
                    // this action show it at once.
                    val intent = Intent("com.freestudy.app.ACTION_VIDEO_DOWN_STATUS")
                    intent.putExtra("bundleData", args.toString())
                    requireContext().sendBroadcast(intent)

                    VideoDownloadHelper.downloadLive(requireContext(), item)
                } else {
                    // Any untagged tap, such as on the row itself, is treated as a request to
                    // start learning.
                    val markTag = if (BrandManager.getInstance().roundDetailEnabled) {
                        "round_studypage_detail"
                    } else {
                        "round_studypage"
                    }
                    EventTracker.track("click_play_btn", markTag, item.id?.toString())
                    if (!UserUtils.isLogin(requireContext())) {
                        LoginNavigator.navigateToLogin(requireContext())
                        return
                    }
                    startLearn(item)
                }
            }

            override fun onItemLongClick(view: View, position: Int): Boolean {
                return false
            }

        })
    }

    /**
     * Opens a play's course files: a chooser dialog for several, a direct viewer for exactly one,
     * and nothing for none.
     */
    private fun openCourseData(detail: LivePlay?) {
        lifecycleScope.launch {
            val files = packageViewModel.findRoundCourseFile(detail?.id ?: 0)
            // A null or empty result ends silently, with no message.
            if (files.isNullOrEmpty()) {
                return@launch
            }
            // The dialog receives the file list and the play id under the same bundle keys this
            // package uses elsewhere.
            if (files.size > 1) {
                val dialog = CourseDataDialog()
                dialog.arguments = Bundle().apply {
                    putParcelableArrayList("bundleData", ArrayList<CourseDataEntity>().apply { addAll(files) })
                    putInt("bundleDataExt", detail?.id ?: 0)
                }
                dialog.show(childFragmentManager, "")
            } else {
                val item = files[0]
                // A fileType of 0 opens the path as an image; any other value goes to the file
                // download screen.
                if (item.fileType != 0) {
                    val chatMess = ChatMessageToUserEntity()
                    chatMess.messageId = item.id ?: 0
                    chatMess.fileName = item.fileName
                    chatMess.fileSize = item.fileSize ?: 0
                    chatMess.fileUrl = item.filePath
                    RouterHelper.instance().build("/message/ChatFileDownloadActivity").withParcelable("chatMsgEntity", chatMess).navigation()
                } else {
                    // The gallery gets a one-element list and starts at index 0.
                    requireActivity().startActivity(
                        ImageGalleryActivity.newIntent(requireActivity(), arrayListOf(item.filePath), 0).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                }
            }
        }
    }

    private fun openHomework(detail: LivePlay?) {
        // A taskType of 2 opens taskDetail as a web page URL; every other value, and a null play,
        // uses the homework screen with ids defaulting to 0.
        if (detail?.taskType == 2) {
            val title = getString(com.zenvetia.core.R.string.course_homework_after)
            RouterHelper.instance().build("/app/ZenvetiaWebActivity").withString("url", (detail.taskDetail ?: "")).withString("title", title).navigation(requireActivity())
        } else {
            val intent = ClassHomeWorkActivity.IntentBuilder.createPaidIntent(
                requireActivity(),
                detail?.id ?: 0,
                detail?.taskId ?: 0,
                detail?.skuId ?: 0
            )
            requireActivity().startActivity(intent)
        }
    }

    /**
     * Picks the screen for a play from its flags, its live room status and server time: before
     * class, after class, or the live player.
     */
    private fun startLearn(item: LivePlay?) {
        item ?: return
        // Checked in order overdue, frozen, paused; only the first true flag shows its message and
        // ends the call.
        if (item.overDue == true) {
            ToastUtils.show(requireContext(), resources.getString(com.zenvetia.core.R.string.course_package_over_due_tips))
            return
        }
        if (item.freezing == true) {
            ToastUtils.show(requireContext(), resources.getString(com.zenvetia.core.R.string.course_package_freezing_tips))
            return
        }
        if (item.paused == true) {
            ToastUtils.show(requireContext(), resources.getString(com.zenvetia.core.R.string.course_package_paused_tips))
            return
        }
        // The room status comes from one of two view model calls by platform, and only the first
        // entry of the returned list is used; a null list leaves bean null.
        lifecycleScope.launch {
            val bean = if (item.platformType != "sunlands_pro") {
                packageViewModel.getLiveRoomStatus(arrayListOf(item.liveId ?: 0))
            } else {
                packageViewModel.getZenvetiaProLiveRoomStatus(item.roundId ?: 0, arrayListOf(item.videoSourcePro ?: 0))
            }?.get(0)
            // Phase checks use server time rather than device time.
            val time = learnViewModel.getServerTime()
            val order = (parentFragment as FormalCourseFragment).getValidOrder()
            // Not started goes to the before-class screen with the play's details copied into a
            // BeforeClassEntity.
            if (learnViewModel.isNotStarted(item.mStartTimeStamp ?: 0, item.liveType ?: -1, time)) {
                val entity = BeforeClassEntity()
                entity.skuId = order?.skuId
                entity.taskDetailId = item.id
                entity.classId = item.classId
                entity.courseClassify = 2
                entity.titleName = item.courseName
                entity.startTime = item.mStartTimeStamp ?: 0
                entity.id = item.liveId
                entity.videoType = item.liveType ?: -1
                entity.brandId = item.brandId
                entity.locked = item.isLock
                entity.taskId = item.taskId
                entity.liveId = item.liveId
                entity.platformType = item.platformType
                entity.videoSourcePro = item.videoSourcePro
                entity.courseName = item.courseName ?: ""
                entity.packageId = item.packageId.toString()
                entity.liveType = item.liveType
                BeforeClassActivity.Launcher.start(requireContext(), entity)
            } else {
                // A missing room status is passed as -1 to the after-class check.
                if (learnViewModel.isAfterClass(
                        item.mStartTimeStamp ?: 0, item.liveType ?: -1,
                        bean?.roomStatus ?: -1, time
                    )
                ) {
                    // A null taskType also counts as having an assignment, because null differs
                    // from 0.
                    val haveAssignment = item.taskType != 0
                    AfterClassActivity.Launcher.start(
                        requireContext(),
                        order?.skuId,
                        item.id,
                        order?.classId,
                        item.classNameByCourseName,
                        0,
                        haveAssignment
                    )
                    return@launch
                } else {
                    // Fetched before the lock check and later passed to the player.
                    val justHaveAttendClass = packageViewModel.checkStudyPunch(item.taskId ?: 0)

                    // A locked play shows the same message as room statuses 1 and 2 and never
                    // reaches the player.
                    if (item.locked == true) {
                        ToastUtils.show(requireContext(), getString(R.string.al_course_no_begin))
                        return@launch
                    }
                    // Statuses 3 and 4 open the player; 1 and 2 and 5 only show a message; any
                    // other value, including null, does nothing.
                    when (bean?.roomStatus) {
                        1, 2 -> {
                            ToastUtils.show(requireContext(), getString(R.string.al_course_no_begin))
                        }
                        3, 4 -> {
                            // Records the last studied play before opening the player, so the
                            // record is written even if the player fails to open.
                            lifecycleScope.launch {

                                packageViewModel.recordLastStudy(item.taskId, item.id)
                                launchPlayer(item, bean, justHaveAttendClass)
                            }
                        }
                        5 -> {
                            ToastUtils.show(requireContext(), getString(R.string.al_course_no_replay))
                        }
                    }
                }
            }
        }

    }
}
