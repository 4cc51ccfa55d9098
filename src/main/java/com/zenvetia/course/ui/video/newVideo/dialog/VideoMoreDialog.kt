/*
 * Shows a portrait or landscape menu over the video player with rows for course tests, teacher
 * evaluation, feedback, playback speed and a small-window toggle, each opening another dialog or
 * flipping a player setting. onCreateView reads the arguments written by newInstance, then sets up
 * two view models: a dialog-scoped VideoMoreVM holding the quiz group id and quiz papers, and an
 * activity-scoped VideoEvaluationViewModel holding the evaluation record and load state. initView
 * binds the rows and subscribes to both, so the test badge and evaluate row refresh as data
 * arrives. Test, evaluate and speed actions first require that the video opened successfully;
 * feedback does not.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.Observable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.course.entity.QuizzesPaperEntity
import app.util.EventReporter
import app.util.StringUtils
import app.util.ToastUtils
import app.util.UserUtils
import base.res.BFVideoInterface
import com.zenvetia.appttstudy.R

open class VideoMoreDialog : VideoBaseDialog() {
    private var teachUnitId: Long = -1
    private var isPoint = false
    private var isMissedPoint = false
    private var isSplitFragment = false
    private var outQuizzesGroupId: String? = null
    private var isVideoSucceedOpen = false
    /**
     * Index into the speed labels, 0 to 3; -1 is treated as 0 when the speed picker opens.
     */
    private var speedNum: Int = -1
    /**
     * Meaningful only in landscape, where initView resets it from the activity's gift count before
     * drawing the toggle icon.
     */
    private var smallWindowOn = true

    open var courseTestLayout: LinearLayout? = null

    private lateinit var vModel: VideoMoreVM
    private lateinit var evaluationVmodel: VideoEvaluationViewModel
    /**
     * Kept so onDestroyView can detach it from the activity-scoped record, which outlives this
     * dialog's view.
     */
    private var recordCallback: Observable.OnPropertyChangedCallback? = null

    /**
     * Must run before either view model is created, since the factory reads teachUnitId and
     * VideoMoreVM is seeded with outQuizzesGroupId.
     */
    private fun readArguments() {
        teachUnitId = arguments?.getLong("teachUnitId", -1L) ?: -1L
        isPoint = arguments?.getBoolean("isPoint", false) ?: false
        isMissedPoint = arguments?.getBoolean("isMissedPoint", false) ?: false
        isSplitFragment = arguments?.getBoolean("isSplitFragment", false) ?: false
        outQuizzesGroupId = arguments?.getString("outQuizzesGroupId")
        isVideoSucceedOpen = arguments?.getBoolean("isVideoSucceedOpen") ?: false
        // When arguments is null or the key is absent this yields 0 (1.0X), so the -1 initial
        // value survives only if the caller passed -1.
        speedNum = arguments?.getInt("speedNum") ?: 0
    }

    private fun loadQuizzes(groupId: String) {
        // Empty group ids skip loading, so the papers LiveData keeps whatever value it already
        // had.
        if (StringUtils.isNotEmpty(groupId))
            vModel.loadQuizzesPapers(teachUnitId.toString(), groupId)
    }

    /**
     * Maps the index to a label, e.g. 2 gives "1.5X"; -1 or any value outside 0 to 3 falls back to
     * the generic speed string.
     */
    private fun getSpeedText(speedNum: Int): String {
        return when (speedNum) {
            0 -> {
                "1.0X"
            }
            1 -> {
                "1.25X"
            }
            2 -> {
                "1.5X"
            }
            3 -> {
                "2.0X"
            }
            else -> {
                getString(R.string.course_speed_txt)
            }
        }
    }

    private fun initView(view: View) {
        courseTestLayout = view.findViewById(R.id.ll_course_test)
        courseTestLayout?.setOnClickListener { onCourseTestClick(it) }
        view.findViewById<LinearLayout>(R.id.ll_evaluate_teacher).setOnClickListener { onEvaluateClick(it) }
        view.findViewById<LinearLayout>(R.id.ll_feed_back).setOnClickListener { onFeedbackClick(it) }
        // The speed row is bound only in portrait and is hidden there unless isPoint is true.
        if (isPortrait) {
            view.findViewById<TextView>(R.id.tv_speed).text = getSpeedText(speedNum)
            // 播放速度
            view.findViewById<LinearLayout>(R.id.ll_speed)?.apply {
                setOnClickListener { onSpeedClick(it) }
                if (!isPoint) visibility = View.GONE
            }
        }
        if (!isPortrait) {
            // 小窗口
            val ivSmallWindow = view.findViewById<ImageView>(R.id.iv_small_window)
            val videoInterface = activity as? BFVideoInterface
            // The toggle starts on only when the activity reports a gift count of 0; without a
            // BFVideoInterface activity it keeps its previous value.
            videoInterface?.let { listener -> smallWindowOn = listener.getGiftCount() == 0 }
            ivSmallWindow?.let { imageView ->
                imageView.setImageResource(if (smallWindowOn) R.drawable.exam_setting_open else R.drawable.exam_setting_close)
                imageView.setOnClickListener { onSmallWindowClick(imageView, it) }
            }
        }

        // Runs after the row is found, so it can hide it; the quiz observers below still run and
        // update the hidden views.
        hideCourseTest()

        val ivEvaluateTeacher = view.findViewById<ImageView>(R.id.iv_evaluate_teacher)
        val tvEvaluateTeacher = view.findViewById<TextView>(R.id.tv_evaluate_teacher)
        val evalteTeacherIn = if (isPortrait) R.drawable.video_evaluate_teacher_in else R.drawable.video_evalute_teacher_in_land
        val evalteTeacherUn = if (isPortrait) R.drawable.video_evaluate_teacher_un else R.drawable.video_evalute_teacher_un_land
        // Draws the initial state once, because the property callback fires only on later changes
        // to the record.
        if (evaluationVmodel.record.get() != null) {
            ivEvaluateTeacher.setImageResource(evalteTeacherIn)
            tvEvaluateTeacher.text = getString(R.string.course_evaluation)
        } else {
            ivEvaluateTeacher.setImageResource(evalteTeacherUn)
            tvEvaluateTeacher.text = context?.getString(R.string.course_evaluation_teacher)
        }
        // Repeats the lookup and branch above on each record change, so the row flips between
        // "evaluated" and "evaluate teacher" without reopening the menu.
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val ivEvaluateTeacher = view.findViewById<ImageView>(R.id.iv_evaluate_teacher)
                val tvEvaluateTeacher = view.findViewById<TextView>(R.id.tv_evaluate_teacher)
                val evalteTeacherIn = if (isPortrait) R.drawable.video_evaluate_teacher_in else R.drawable.video_evalute_teacher_in_land
                val evalteTeacherUn = if (isPortrait) R.drawable.video_evaluate_teacher_un else R.drawable.video_evalute_teacher_un_land
                if (evaluationVmodel.record.get() != null) {
                    ivEvaluateTeacher.setImageResource(evalteTeacherIn)
                    tvEvaluateTeacher.text = context?.getString(R.string.course_evaluation)
                } else {
                    ivEvaluateTeacher.setImageResource(evalteTeacherUn)
                    tvEvaluateTeacher.text = context?.getString(R.string.course_evaluation_teacher)
                }
            }
        }
        recordCallback = callback
        evaluationVmodel.record.addOnPropertyChangedCallback(callback)
        val ivCourseTest = view.findViewById<ImageView>(R.id.iv_course_test)
        val tvCourseTest = view.findViewById<TextView>(R.id.tv_course_test)
        val tvUnCompleteTest = view.findViewById<TextView>(R.id.tv_un_complete_test)
        // Both observers use this fragment as lifecycle owner; a non-null group id triggers
        // loadQuizzes, whose papers then drive the unfinished-count badge.
        vModel.quizzesGroupId().observe(this, Observer {
            updateTestState(ivCourseTest, tvCourseTest, tvUnCompleteTest, it)
        })
        vModel.quizzesPapers().observe(this, Observer {
            updateUnfinishedCount(tvUnCompleteTest, it)
        })
    }

    /**
     * Prefers the caller's outQuizzesGroupId over the view model's; with neither set, only a toast
     * appears and the menu stays open.
     */
    private fun onCourseTestClick(view: View) {
        if (!isVideoSucceedOpen)
            return
        if (outQuizzesGroupId.isNullOrEmpty()) {
            if (vModel.quizzesGroupId().value.isNullOrEmpty()) {
                ToastUtils.show(context, getString(R.string.course_no_tests_tips))
                return
            }
        }
        val quizzes = vModel.quizzesPapers().value
        // A non-empty paper list opens the native quiz dialog; the last argument is true when this
        // is not a point video.
        if (!quizzes.isNullOrEmpty()) {
            val groupId = if (StringUtils.isNotEmpty(outQuizzesGroupId)) outQuizzesGroupId else vModel.quizzesGroupId().value
            VideoQuizzNewDialog.newInstance(teachUnitId.toInt(), groupId, !isPoint, quizzes as ArrayList<QuizzesPaperEntity>, vModel.extraQuizzInfo())
                    .show(requireActivity().supportFragmentManager, "VideoQuizzNewDialog")
        } else {
            // Here the papers are null or empty, so the web quiz is opened instead unless the
            // check below finds them still loading.
            val groupId = if (!outQuizzesGroupId.isNullOrEmpty()) outQuizzesGroupId else vModel.quizzesGroupId().value
            // Papers not back yet from the lesson's own group mean the list is still loading, so
            // the menu stays open. A group with no papers opens the web quiz.
            if (quizzes == null && !vModel.quizzesGroupId().value.isNullOrEmpty()) {
                ToastUtils.show(context, getString(R.string.course_Obtaining))
                return
            }
            // The web quiz URL carries the teach unit id, chosen group id and the current user's
            // number.
            val url = UrlConfig.getTkwsUrl() + "/tiku-war-ws/quizzesInterface/readyQuizzes.action?field1=" + teachUnitId + "&groupId=" + groupId + "&systemNumber=PORTAL&channelSource=CS_APP_ANDROID&paperTypeCode=QUIZZES&userNumber=" + UserUtils.getUserNumber(context)
            VideoQuizzNewHtmlDialog.newInstance(url).show(requireActivity().supportFragmentManager, "VideoQuizzNewHtmlDialog")
        }
        // Reached only after a quiz dialog was shown; each early return leaves this menu open.
        dismissAllowingStateLoss()
    }

    private fun onEvaluateClick(view: View) {
        (activity as? BFVideoInterface)?.let { listener -> EventReporter.reportActionInt("choose_commenttable", "short_replay_page", (listener.getCourseEntiy().courseId ?: 0)) }
        if (!isVideoSucceedOpen)
            return
        // Load state -1 shows a network failure and 0 shows the no-tests tip; any other value
        // opens the evaluation dialog.
        if (evaluationVmodel.loadState.get() == -1) {
            ToastUtils.show(context, getString(R.string.course_network_fail))
            return
        }
        if (evaluationVmodel.loadState.get() == 0) {
            ToastUtils.show(context, getString(R.string.course_no_tests_tips))
            return
        }
        VideoEvaluationDialog(requireContext(), teachUnitId).show(requireActivity().supportFragmentManager, "VideoEvaluationDialog")
        dismissAllowingStateLoss()
    }

    /**
     * Unlike the other rows, feedback does not require the video to have opened successfully.
     */
    private fun onFeedbackClick(view: View) {
        (activity as? BFVideoInterface)?.let { listener -> EventReporter.reportActionInt("choose_feedback", "short_replay_page", (listener.getCourseEntiy().courseId ?: 0)) }
        val dialog = VideoFeedbackNewDialog.newInstance(teachUnitId, false, true)
        // Passes on the speed listener inherited from VideoBaseDialog so the next dialog can
        // report speed changes back.
        dialog.setSpeedChangeListener(getSpeedChangeListener())
        dialog.show(requireActivity().supportFragmentManager, "VideoFeedbackNewDialog")
        dismissAllowingStateLoss()
    }

    private fun onSpeedClick(view: View) {
        if (!isVideoSucceedOpen)
            return
        // Example: a speedNum of -1 opens the picker at index 0, the 1.0X entry.
        val num = if (speedNum == -1) 0 else speedNum
        val dialog = VideoSpeedPlayNewDialog.newInstance(num)
        dialog.setSpeedChangeListener(getSpeedChangeListener())
        dialog.show(requireActivity().supportFragmentManager, "VideoSpeedPlayNewDialog")
        dismissAllowingStateLoss()
    }

    private fun onSmallWindowClick(ivSmallWindow: ImageView, view: View) {
        if (!isVideoSucceedOpen)
            return
        // Turning the window off sets the gift count to 8, turning it on sets it to 0, matching
        // initView's rule that only 0 means on.
        if (smallWindowOn) {
            (activity as? BFVideoInterface)?.let { listener ->
                listener.setGiftCount(8)
                EventReporter.reportActionInt("closevideo", "short_replay_page", (listener.getCourseEntiy().courseId ?: 0))
            }
            ToastUtils.show(context, getString(R.string.course_closed))
        } else {
            (activity as? BFVideoInterface)?.let { listener ->
                listener.setGiftCount(0)
                EventReporter.reportActionInt("enablevideo", "short_replay_page", (listener.getCourseEntiy().courseId ?: 0))
            }
            ToastUtils.show(context, getString(R.string.course_open))
        }
        // The flag flips after the activity is updated, and the menu stays open so the new icon is
        // visible.
        smallWindowOn = !smallWindowOn
        ivSmallWindow.setImageResource(if (smallWindowOn) R.drawable.exam_setting_open else R.drawable.exam_setting_close)
    }

    /**
     * A null group id draws the row greyed out with a visible "0" badge; any other id draws it
     * active and requests papers.
     */
    private fun updateTestState(ivCourseTest: ImageView?, tvCourseTest: TextView?, tvUnCompleteTest: TextView?, quizzesGroupId: String?) {
        if (quizzesGroupId == null) {
            val resTestIcon = if (isPortrait) R.drawable.video_course_test_un else R.drawable.video_course_test_un_land
            val titleTextColor = if (isPortrait) R.color.color_value_d9d9d9 else R.color.color_value_73757f
            val numberBackColor = if (isPortrait) R.drawable.d9d9d9_circle else R.drawable.circle_73747f
            ivCourseTest?.setImageResource(resTestIcon)
            tvCourseTest?.setTextColor(resources.getColor(titleTextColor))
            tvUnCompleteTest?.setTextColor(resources.getColor(R.color.white))
            tvUnCompleteTest?.background = resources.getDrawable(numberBackColor)
            // Shown as "0" here; once papers load, updateUnfinishedCount may hide the badge or
            // replace the number.
            tvUnCompleteTest?.text = "0"
            tvUnCompleteTest?.visibility = View.VISIBLE
        } else {
            val resTestIcon = if (isPortrait) R.drawable.video_course_test_has else R.drawable.video_course_test_has_land
            val textColor = if (isPortrait) R.color.color_value_666666 else R.color.white
            val numberBackColor = if (isPortrait) R.drawable.ff7767_circle else R.drawable.circle_73747f
            ivCourseTest?.setImageResource(resTestIcon)
            tvCourseTest?.setTextColor(resources.getColor(textColor))
            tvUnCompleteTest?.setTextColor(resources.getColor(textColor))
            tvUnCompleteTest?.background = resources.getDrawable(numberBackColor)
            loadQuizzes(quizzesGroupId)
        }
    }

    private fun updateUnfinishedCount(tvUnCompleteTest: TextView?, quizzesPapers: List<QuizzesPaperEntity>?) {
        // Null or empty papers hide the badge entirely rather than showing 0.
        if (!quizzesPapers.isNullOrEmpty()) {
            var unfinishedCount = 0
            val unfinishedPapers = ArrayList<QuizzesPaperEntity>()
            for (paperEntity in quizzesPapers) {
                // Papers whose status is COMPLETE or MARKING count as done; e.g. statuses
                // COMPLETE, MARKING and any third status give a badge of "1".
                if (paperEntity.quizzesPaperStatusCode != "COMPLETE" && paperEntity.quizzesPaperStatusCode != "MARKING")
                    unfinishedPapers.add(paperEntity)
            }
            unfinishedCount = unfinishedPapers.size
            // With every paper done the badge is hidden instead of showing 0.
            if (unfinishedCount == 0) {
                tvUnCompleteTest?.visibility = View.GONE
            } else {
                tvUnCompleteTest?.visibility = View.VISIBLE
                tvUnCompleteTest?.text = "" + unfinishedCount
            }
        } else {
            tvUnCompleteTest?.visibility = View.GONE
        }
    }

    private fun hideCourseTest() {
        // Hides the whole test row for missed-point and split-fragment videos, in either
        // orientation.
        if (isMissedPoint || isSplitFragment) {
            // 补讲、切片无测试信息
            courseTestLayout?.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is chosen by orientation before arguments are read; the view ids looked up
        // later must exist in the chosen layout.
        val resId = if (isPortrait) R.layout.video_more_dialog_vertical else R.layout.video_more_dialog_land
        val mView = inflater.inflate(resId, container, false)
        readArguments()
        vModel = ViewModelProvider(this@VideoMoreDialog).get(VideoMoreVM::class.java)
        // Seeds the view model with the caller's group id, which fires the group observer once
        // initView subscribes.
        vModel.setQuizzesGroupId(outQuizzesGroupId)

        // Scoped to the hosting activity, so the factory runs only when no instance exists yet; a
        // later dialog reuses the first instance and its teach unit id.
        evaluationVmodel = ViewModelProvider(context as FragmentActivity,
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return VideoEvaluationViewModel(context!!, teachUnitId) as T
                    }
                })
                .get<VideoEvaluationViewModel>(VideoEvaluationViewModel::class.java)
        // Called last, since it reads both view models.
        initView(mView)
        return mView
    }

    override fun onDestroyView() {
        // Without this the activity-scoped record would keep referencing this destroyed view and
        // keep updating it.
        recordCallback?.let { evaluationVmodel.record.removeOnPropertyChangedCallback(it) }
        recordCallback = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores every option in the arguments bundle so it survives fragment re-creation and is
         * read back by readArguments.
         */
        fun newInstance(
            teachUnitId: Long,
            isPoint: Boolean,
            isMissedPoint: Boolean,
            isSplitFragment: Boolean,
            outQuizzesGroupId: String?,
            isVideoSucceedOpen: Boolean,
            speedNum: Int
        ) = VideoMoreDialog().apply {
            arguments = bundleOf(
                "teachUnitId" to teachUnitId,
                "isPoint" to isPoint,
                "isMissedPoint" to isMissedPoint,
                "isSplitFragment" to isSplitFragment,
                "outQuizzesGroupId" to outQuizzesGroupId,
                "isVideoSucceedOpen" to isVideoSucceedOpen,
                "speedNum" to speedNum
            )
        }
    }
}
