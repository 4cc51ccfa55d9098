/*
 * Shows a paged list of course tip messages with pull-to-refresh and load-more. A page counter is
 * advanced by load-more and reset to 1 by refresh or an empty-view tap, and the view model is then
 * asked to load that page. One observer handles every result: it expands the tips into
 * header-and-tip rows, replaces or appends them in the adapter, switches between the empty view
 * and the list, and stops load-more once there is no next page.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import viewbinding.ViewBindingDelegate
import androidx.activity.viewModels
import com.zenvetia.appblogic.databinding.ActivityCourseTipBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry
import com.zenvetia.dailystudy.usercenter.utils.CourseTipRouter
import android.os.Bundle
import android.view.View

class CourseTipActivity : BaseActivity() {
    private val binding: ActivityCourseTipBinding by ViewBindingDelegate(ActivityCourseTipBinding::class.java, this)
    private val viewModel: CourseTipViewModel by viewModels()
    /**
     * The observer reads this counter to decide between replacing and appending rows, so it must
     * be set before each loadCourseTips call.
     */
    private var currentPage = 1
    private val bundleData: String? by lazy {
        intent?.getStringExtra("bundleData")
    }
    private val bundleDataExt1: String by lazy {
        intent?.getStringExtra("bundleDataExt1") ?: ""
    }
    /**
     * bundleData becomes the adapter's listType, which picks the icon for every content row.
     */
    val adapter: CourseTipAdapter by lazy { CourseTipAdapter(this, bundleData) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // create the binding before the base class setup runs
        binding
        super.onCreate(savedInstanceState)
        initViews()
        viewModel.loadCourseTips(currentPage)
        EventTracker.track("show_ketixing_page", "ketixing")
    }

    private fun initViews() {
        initTitleBar(bundleDataExt1)
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setOnLoadMoreListener {
            currentPage++
            viewModel.loadCourseTips(currentPage)
        }
        binding.refreshLayout.setOnRefreshListener {
            currentPage = 1
            viewModel.loadCourseTips(currentPage)
        }
        binding.recyclerView.adapter = adapter
        binding.emptyView.setClickAction {
            currentPage = 1
            viewModel.loadCourseTips(currentPage)
        }
        adapter.setOnItemClickListener { _, position ->
            val info = adapter.getDataList()[position]
            // header rows (id -1) are not clickable
            if (info.id != -1) {
                EventTracker.track("click_ketixing_xiaoxi", "ketixing")
                CourseTipRouter.handleTipClick(info)
            }
        }
        viewModel.getCourseTipData().observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // A null or empty list skips row building, so earlier rows stay unless the page-1
            // branch below clears them.
            if (it.list?.isNotEmpty() == true) {
                // each tip is preceded by a header row (id -1) carrying its push time
                val courseInfoList = it.list?.flatMap { item ->
                    val title = CourseTipEntry.ListBean().apply {
                        pushTime = item.pushTime
                        id = -1
                    }
                    listOf(title, item)
                }
                // Page 1 replaces all rows, and so does any page while the adapter is empty. Later
                // pages append. For example, a page-2 result with 3 tips appends 6 rows.
                if (adapter.getDataList().isEmpty() || currentPage == 1) {
                    adapter.setData(courseInfoList)
                } else {
                    adapter.addData(courseInfoList)
                }
            } else if (currentPage == 1 && it.list != null) {
                // A non-null empty list on page 1 clears stale rows, but a null list leaves them
                // shown.
                adapter.setData(emptyList<CourseTipEntry.ListBean>())
            }
            // The empty view appears only when this result brought no tips and the adapter also
            // holds no rows.
            if ((it.list.isNullOrEmpty()) && adapter.getDataList().isNullOrEmpty()) {
                binding.emptyView.setVisibility(View.VISIBLE)
                binding.refreshLayout.setVisibility(View.GONE)
            } else {
                binding.emptyView.setVisibility(View.GONE)
                binding.refreshLayout.setVisibility(View.VISIBLE)
            }
            // Without this call, load-more would keep firing and requesting pages past the end.
            if (!it.hasNextPage) {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }
}
