/*
 * Shows one tab of a downloadable courseware list, driven by a view model shared with the hosting
 * activity. The position argument picks which of five tab lists this fragment renders, and the
 * other four observers ignore their updates. A repeating timer redraws the adapter on the UI
 * thread every 500 ms, and the view model's refreshPaused flag can stop and restart it. A download
 * click records the row's top margin before asking the view model to download. The view model may
 * then answer with a no-Wi-Fi dialog or a floater image that uses that stored margin.
 */
package com.zenvetia.course.ui.vip.newcoursedownload

import viewbinding.ViewBindingDelegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvetia.core.greendao.entity.CoursewareEntity
import com.zenvetia.course.databinding.FragmentDownloadCourseBinding

import app.util.DensityUtils

import com.zenvetia.appttstudy.R

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class DownloadCourseFragment : Fragment(R.layout.fragment_download_course), DownloadItemAdapter.OnDownloadClickListener {

    private val binding: FragmentDownloadCourseBinding by ViewBindingDelegate(FragmentDownloadCourseBinding::class.java, this)
    private lateinit var viewModel: CourseDownloadingViewModel
    /**
     * Tab index taken from the arguments: values 0 to 4 select a list observer, and any other
     * value leaves the list unfilled.
     */
    private var position: Int = 0
    private var refreshTimer: Timer? = null
    /**
     * Overwritten on every download click and read only when showFloater turns true, so the
     * floater starts at the height of the latest click.
     */
    private var pendingTopMargin: Int = 0
    private val adapter = DownloadItemAdapter()

    /**
     * Cancels any earlier timer first so that one ticker runs at a time. The first tick comes
     * after 500 ms and then every 500 ms. A tick is dropped when the fragment has no activity.
     */
    private fun startRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = Timer()
        refreshTimer?.schedule(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread(AdapterRefreshRunnable(this@DownloadCourseFragment))
            }
        }, 500, 500)
    }

    private fun stopRefreshTimer() {
        refreshTimer?.cancel()
    }

    /**
     * Gives AdapterRefreshRunnable access to the private adapter.
     */
    companion object {
        fun getAdapterOf(fragment: DownloadCourseFragment) = fragment.adapter
    }

    /**
     * The image is anchored to the parent's end edge with a 23 dp gap, and its vertical start
     * comes from topMargin.
     */
    private fun createFloater(topMargin: Int) :ImageView{
        val floater = ImageView(context)
        floater.setImageResource(R.drawable.download_floater)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginEnd = DensityUtils.dpToPx(context, 23F).toInt()
        layoutParams.topMargin = topMargin
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        floater.layoutParams = layoutParams
        return floater
    }

    private fun observeLoadTrigger() {
        viewModel.loadTrigger.observe(viewLifecycleOwner) { shouldLoad ->
            if (shouldLoad) viewModel.loadCoursewareList(position)
        }
    }

    private fun setupRecyclerView() {
        binding.rvDownloadCourse.layoutManager = LinearLayoutManager(context)
        adapter.setOnDownloadClickListener(this)
        binding.rvDownloadCourse.adapter = adapter
    }

    private fun setupViews() {
        setupRecyclerView()
        observeViewModel()
    }

    private fun initViewModel() {
        // Scoped to the activity, so every tab fragment in that activity gets the same view model
        // instance and the same pending download.
        viewModel = ViewModelProvider(requireActivity())[CourseDownloadingViewModel::class.java]
    }

    private fun observeViewModel() {
        // True cancels the timer and drops it. False starts a fresh one.
        viewModel.refreshPaused.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                refreshTimer?.cancel()
                refreshTimer = null
            } else {
                startRefreshTimer()
            }
        }
        viewModel.firstTabList.observe(viewLifecycleOwner) {
            if (position == 0) {
                updateList(it)
            }
        }
        viewModel.secondTabList.observe(viewLifecycleOwner) {
            if (position == 1) {
                updateList(it)
            }
        }
        viewModel.thirdTabList.observe(viewLifecycleOwner) {
            if (position == 2) {
                updateList(it)
            }
        }
        viewModel.fourthTabList.observe(viewLifecycleOwner) {
            if (position == 3) {
                updateList(it)
            }
        }
        viewModel.fifthTabList.observe(viewLifecycleOwner) {
            if (position == 4) {
                updateList(it)
            }
        }
        viewModel.noWifiWarning.observe(viewLifecycleOwner) { isWarning ->
            if (isWarning) {
                showWifiDialog()
            }
        }
        viewModel.showFloater.observe(viewLifecycleOwner) { isVisible ->
            if (isVisible) {
                startFloaterAnimation(pendingTopMargin)
            }
        }
    }

    private fun readPositionArgument() {
        // Falls back to 0 when the arguments or the key are missing.
        position = arguments?.getInt("position") ?: 0
    }

    private fun setupScrollListener() {
        // Any state other than idle, whether dragging or settling, counts as scrolling.
        binding.rvDownloadCourse.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    viewModel.setScrolling(false)
                } else {
                    viewModel.setScrolling(true)
                }
            }
        })
    }

    private fun updateList(it: ArrayList<CoursewareEntity>?) {
        // A null or empty list only shows the empty view, and the adapter keeps whatever rows it
        // already had.
        if (it == null || it.size == 0) {
            binding.rlDownloadEmptyView.visibility = View.VISIBLE
        } else {
            binding.rlDownloadEmptyView.visibility = View.GONE
            adapter.setList(it)
        }
    }

    private fun showWifiDialog() {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(getString(R.string.course_network_tips))
        builder.setMessage(getString(R.string.course_no_wifi_tips))
        // Reads the view model's pending pair again when tapped. The download starts only if both
        // values are non-null and the courseware type is non-empty.
        builder.setPositiveButton(getString(R.string.course_continue)) { _, _ ->
            viewModel.pendingCourseware?.let {
                if (!TextUtils.isEmpty(it.type)) viewModel.pendingDownloadEntity?.let { it1 ->
                    viewModel.startDownload(
                        it, it1
                    )
                }
            }
        }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
        builder.setCancelable(true)
        val dialog = builder.create()
        // An exception from show is caught and ignored, so no dialog appears in that case.
        try {
            dialog.show()
        } catch (ignore: Exception) {
        }
    }

    private fun startFloaterAnimation(topMargin: Int) {
        // Example: with a screen height of 2000, a top margin of 400 and a width of 1080, the drop
        // is 1600 and the horizontal run is 270. This gives a = 1600 / 72900, or about 0.022, so
        // at x = 270 the image has moved 270 px left and 1600 px down.
        val deltaHeightStartToEnd = DensityUtils.getScreenHeight(context) - topMargin
        val deltaWidthStartToEnd = (DensityUtils.getScreenWidth(context) / 2 / 2).toFloat()
        val floater=createFloater(topMargin)
        ValueAnimator.ofFloat(0f, deltaWidthStartToEnd).also { animator ->
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // The image is attached only for the 2-second run and is removed when the
                    // animation ends.
                    binding.root.addView(floater)
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.root.removeView(floater)
                }
            })
            animator.addUpdateListener {
                val x = it.animatedValue as Float
                // Floater moves left along a parabola ending at the bottom of the screen
                val y = calculate(x, deltaHeightStartToEnd / (deltaWidthStartToEnd * deltaWidthStartToEnd))
                // Negated because the image starts at the parent's end edge and has to travel
                // toward the start.
                floater.translationX = -x
                floater.translationY = y
            }
            animator.duration=2000L
            animator.start()
        }
    }


    private fun calculate(x: Float, a: Float) = a * x * x

    /**
     * The timer otherwise keeps posting refreshes for this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopRefreshTimer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The position must be read before the observers are registered so that the first
        // emissions are filtered by the right tab. The view model must exist before setupViews,
        // which observes it.
        readPositionArgument()
        initViewModel()
        setupViews()
        setupScrollListener()
        observeLoadTrigger()
        // Starts without checking refreshPaused. If refreshPaused already holds true, its observer
        // cancels the timer again.
        startRefreshTimer()
    }

    override fun onDownloadClick(coursewareEntity: CoursewareEntity, topMargin: Int) {
        // Stored before the request so that a showFloater triggered by this click already sees the
        // new margin.
        pendingTopMargin = topMargin
        viewModel.requestDownload(coursewareEntity)
    }

    /**
     * Adds nothing to the superclass. The timer stops only in onDestroy or through refreshPaused.
     */
    override fun onStop() {
        super.onStop()
    }
}
