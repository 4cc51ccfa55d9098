/*
 * Hosts a feedback dialog. It reads the teach unit and mode from its arguments, shows options from
 * VideoFeedbackViewModel in a two-column grid and sends the checked ids on submit. The adapter
 * reports each selection change to SubmitButtonUpdater, which enables or disables the submit
 * button. The option list arrives through a LiveData observer registered before loadFeedbackList
 * is called. The dialog dismisses itself right after submitting and does not wait for a result.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.course.ui.video.VideoFeedbackViewModel
import app.util.DensityUtils
import com.zenvetia.appttstudy.R

class VideoFeedbackNewDialog
// Required empty public constructor
    : VideoBaseDialog() {
    private var teachUnitId: Long = 0
    private var onliveMode = false
    private var freeVideo: Boolean = false
    private lateinit var viewModel: VideoFeedbackViewModel
    private lateinit var adapter: VideoFeedbackNewAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val data = arguments
        // Without arguments the fields keep their defaults: teachUnitId 0 and both flags false.
        // These keys must match the ones newInstance writes.
        if (data != null) {
            teachUnitId = data.getLong("teachUnitId")
            onliveMode = data.getBoolean("isOnlive")
            freeVideo = data.getBoolean("isFreeVideo")
        }
        // The view model is scoped to this fragment's ViewModelStore.
        viewModel = ViewModelProvider(this).get(VideoFeedbackViewModel::class.java) // init vm
        val view = inflater.inflate(R.layout.video_feedback_p_dialog, container, false)
        initViews(view) // init ui
        return view
    }

    private fun initViews(root: View) {
        root.findViewById<ViewDialogCommonTitle>(R.id.common_title).updateOrientation(isPortrait)
        val rcv_feedback = root.findViewById<RecyclerView>(R.id.feedback_recyclerview)
        // Two columns match the parity check in FeedbackItemDecoration.
        rcv_feedback.layoutManager = GridLayoutManager(context, 2)
        rcv_feedback.addItemDecoration(FeedbackItemDecoration())
        // SubmitButtonUpdater looks up the submit button under root on every selection change.
        adapter = VideoFeedbackNewAdapter(requireContext(), isPortrait, SubmitButtonUpdater(root))
        rcv_feedback.adapter = adapter
        dialog?.setOnDismissListener {
        }
        viewModel.getFeedbackList().observe(this) { feedbackEntities ->
            // get feedback options list success
            if (feedbackEntities != null && !feedbackEntities.isEmpty()) {
                adapter.setData(feedbackEntities)
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.loadFeedbackList() // get feedback options list
        val submit = root.findViewById<Button>(R.id.feedback_submit)
        submit.setOnClickListener { // add user feedback
            val checkedItems = adapter.getCheckedItems()
            val feedbackIds = ArrayList<Int>()
            for (feedbackEntity in checkedItems) {
                feedbackIds.add(feedbackEntity.id)
            }
            // The mode argument is 1 in live mode and 0 otherwise. The dialog closes at once, so
            // the outcome of the request is not shown here.
            viewModel.submitFeedback(teachUnitId, feedbackIds, if (onliveMode) 1 else 0)
            dismissAllowingStateLoss()
        }
    }

    // Adds 20dp below every cell and 7.5dp on each side of the column split, giving a 15dp gap
    // between columns. The parity of the child's adapter position picks the side.
    class FeedbackItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = DensityUtils.dp2px(view.context, 20f).toInt()
            // Example: positions 0 and 2 get a right offset, and 1 and 3 get a left one.
            // getChildAdapterPosition returns -1 for a view with no adapter position; -1 % 2 is -1
            // in Kotlin, so that view gets the right offset.
            if (parent.getChildAdapterPosition(view) % 2 > 0) {
                outRect.left = DensityUtils.dp2px(view.context, 7.5f).toInt()
            } else {
                outRect.right = DensityUtils.dp2px(view.context, 7.5f).toInt()
            }
        }
    }

    companion object {
        /**
         * Stores the values under the same keys that onCreateView reads back.
         */
        fun newInstance(teachUnitId: Long, isOnlive: Boolean, isFreeVideo: Boolean): VideoFeedbackNewDialog {
            val args = Bundle()
            args.putLong("teachUnitId", teachUnitId)
            args.putBoolean("isOnlive", isOnlive)
            args.putBoolean("isFreeVideo",isFreeVideo)
            val fragment = VideoFeedbackNewDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
