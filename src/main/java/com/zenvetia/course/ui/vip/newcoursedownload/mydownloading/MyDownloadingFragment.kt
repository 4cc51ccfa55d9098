/*
 * Shows one tab's list of in-progress downloads and chooses which of five shared ViewModel lists
 * to draw from the "position" argument. The ViewModel is scoped to the activity, so every tab
 * fragment observes the same LiveData and ignores updates to lists other than its own. When the
 * ViewModel reports that loading finished, the fragment asks it to refresh this tab. Item taps
 * from the adapter are forwarded to the ViewModel.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownloading

import viewbinding.ViewBindingDelegate
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appttstudy.R
import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.core.greendao.entity.DownloadingVideoAndPdfEntity
import com.zenvetia.course.databinding.LayoutMyDownlingBinding

class MyDownloadingFragment :
    Fragment(R.layout.layout_my_downling),
    MyDownloadingItemAdapter.OnVodItemActionListener,
    MyDownloadingItemAdapter.CoursewareItemActionListener {

    private lateinit var viewModel: MyDownloadingViewModel
    private val binding by ViewBindingDelegate(LayoutMyDownlingBinding::class.java, this)

    /**
     * Index of the list this fragment draws, 0 to 4, and each value is matched against the
     * LiveData observer that checks it in initViews.
     */
    private var tabPosition: Int = 0

    private var adapter = MyDownloadingItemAdapter()

    /**
     * Each true emission calls refreshTab for this fragment's tab, and a false emission is
     * ignored.
     */
    private fun observeRefresh() {
        viewModel.loadCompleteLive.observe(viewLifecycleOwner) { complete ->
            if (complete) {
                viewModel.refreshTab(tabPosition)
            }
        }
    }

    private fun setupRecyclerView() {
        binding.rvDownloadingCourse.layoutManager = LinearLayoutManager(context)

        // The fragment is the listener for both video items and courseware items.
        adapter.setListeners(
            this,
            this
        )

        binding.rvDownloadingCourse.adapter = adapter
    }

    private fun initViews() {
        setupRecyclerView()

        // All five observers are registered, but only the one whose index equals tabPosition
        // updates the list. The others return without drawing.
        viewModel.allItemsLive.observe(viewLifecycleOwner) { items ->
            if (tabPosition == 0) {
                showDownloadList(items)
            }
        }

        viewModel.vodItemsLive.observe(viewLifecycleOwner) { items ->
            if (tabPosition == 1) {
                showDownloadList(items)
            }
        }

        viewModel.audioItemsLive.observe(viewLifecycleOwner) { items ->
            if (tabPosition == 2) {
                showDownloadList(items)
            }
        }

        viewModel.coursewareItemsLive.observe(viewLifecycleOwner) { items ->
            if (tabPosition == 3) {
                showDownloadList(items)
            }
        }

        viewModel.packageItemsLive.observe(viewLifecycleOwner) { items ->
            if (tabPosition == 4) {
                showDownloadList(items)
            }
        }
    }

    private fun initViewModel() {
        // Uses the activity as the owner, so tab fragments in the same activity share one
        // ViewModel instance.
        viewModel = ViewModelProvider(requireActivity())[MyDownloadingViewModel::class.java]
    }

    private fun readTabPosition() {
        // A missing arguments bundle or a missing "position" key both give tab 0.
        tabPosition = arguments?.getInt("position") ?: 0
    }

    private fun showDownloadList(items: ArrayList<DownloadingVideoAndPdfEntity>?) {
        // A null or empty list shows the empty view and clears the adapter's items.
        if (!items.isNullOrEmpty()) {
            binding.rlDownloadEmptyViewIng.visibility = View.GONE
            adapter.setItems(items)
        } else {
            binding.rlDownloadEmptyViewIng.visibility = View.VISIBLE
            adapter.setItems(ArrayList())
        }
    }

    override fun onVodEntityAction(vodEntity: VodDownLoadMyEntity?) {
        // Forwards the tapped item, which may be null, without checking it.
        viewModel.onVodClick(vodEntity)
    }

    override fun onCoursewareEntityAction(coursewareEntity: DownloadCoursewareEntity?) {
        viewModel.onCoursewareClick(coursewareEntity)
    }

    /**
     * readTabPosition and initViewModel must run before initViews and observeRefresh, because
     * those observers read tabPosition and viewModel, and reading viewModel earlier would hit an
     * uninitialized lateinit property.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readTabPosition()
        initViewModel()
        initViews()
        onPostInit()
        observeRefresh()
    }

    private fun onPostInit() {}

}
