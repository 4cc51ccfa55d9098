/*
 * Shows a pull-to-refresh vertical list of trial courses for the sku id in its arguments.
 * ClockInTopicViewModel is asked for the list on every resume and on each pull. The observer ends
 * the refresh animation and passes non-empty results to the adapter. Each course click or exposure
 * is sent to EventTracker with that course's sku id and name.
 */
package com.zenvetia.calligraphy.ui.bbs.clock

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.calligraphy.base.BaseBindingFragment
import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.module.bbs.R
import com.zenvetia.module.bbs.databinding.FragmentClockInTopicCourseBinding

class ClockInTopicCourseFragment :
    BaseBindingFragment<FragmentClockInTopicCourseBinding>(R.layout.fragment_clock_in_topic_course) {

    companion object {
        /**
         * Arguments must be set through this factory; without them skuId falls back to -1.
         */
        fun newInstance(activityId: Int, skuId: Int): ClockInTopicCourseFragment {
            val fragment = ClockInTopicCourseFragment()
            fragment.arguments = bundleOf(
                "activityId" to activityId,
                "skuId" to skuId
            )
            return fragment
        }
    }

    private val viewModel: ClockInTopicViewModel by viewModels()
    private val activityId by lazy { arguments?.getInt("activityId", 0) ?: 0 }
    private val skuId by lazy { arguments?.getInt("skuId", -1) ?: -1 }
    /**
     * Set in setupRecyclerView, which initViews calls before observeCourseList, so the observer
     * never reaches it uninitialized.
     */
    private lateinit var recommendAdapter: NewTrialVertAdapter

    override fun initViews() {
        setupRecyclerView()
        observeCourseList()
    }

    override fun createBinding(view: View): FragmentClockInTopicCourseBinding {
        return FragmentClockInTopicCourseBinding.bind(view)
    }

    override fun onResume() {
        super.onResume()
        // Loading here refreshes the list each time the page returns to the foreground, not only
        // when it is first shown.
        viewModel.getNewTrialCourseList(skuId)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recommendAdapter = NewTrialVertAdapter()
        recommendAdapter.setOnCourseClickListener(CourseClickTracker::onCourseClick)
        recommendAdapter.setOnCourseExposeListener(CourseExposureTracker::onCourseExpose)
        binding.recyclerView.adapter = recommendAdapter
        binding.refreshLayout.setOnRefreshListener {
            viewModel.getNewTrialCourseList(skuId)
        }
    }

    private fun observeCourseList() {
        viewModel.newTrialCourses.observe(viewLifecycleOwner, Observer<List<NewTrialCourseBean>> {
            // Refresh is finished before the empty check, so a null or empty result still stops
            // the spinner and leaves earlier items on screen.
            binding.refreshLayout.finishRefresh()
            if (it.isNullOrEmpty()) {
                return@Observer
            }
            recommendAdapter.setList(it)
        })
    }

    private object CourseClickTracker {
        fun onCourseClick(course: NewTrialCourseBean) {
            // The payload is one string of sku id and name joined by a comma, e.g. sku 12 and name
            // Kaishu give 12,Kaishu.
            EventTracker.trackEvent("app116", "page1006", arrayOf(course.skuId.toString() + "," + course.courseName))
        }
    }

    private object CourseExposureTracker {
        fun onCourseExpose(course: NewTrialCourseBean) {
            EventTracker.trackEvent("app118", "page1006", arrayOf(course.skuId.toString() + "," + course.courseName))
        }
    }
}
