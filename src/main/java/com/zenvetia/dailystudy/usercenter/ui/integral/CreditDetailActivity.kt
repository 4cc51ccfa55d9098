/*
 * Shows the credit history as a list that grows a page at a time. CreditViewModel holds the data.
 * The first request starts in onCreate, each load-more gesture on refreshLayout calls loadMore,
 * and every emitted page is handed to CreditDetailAdapter. A separate noMoreData flag tells the
 * refresh layout to stop offering further loads, and pull-to-refresh is turned off.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appttstudy.R
import viewbinding.ViewBindingDelegate
import com.zenvetia.appblogic.databinding.ActivityCreditDetailBinding
import com.zenvetia.core.ui.base.BaseActivity

/**
 * 积分详情
 */
class CreditDetailActivity : BaseActivity() {

    val mViewBinding: ActivityCreditDetailBinding by ViewBindingDelegate(ActivityCreditDetailBinding::class.java, this)
    /**
     * Created on first use, which happens inside initView, and scoped to this activity so it
     * survives configuration changes.
     */
    val viewModel by lazy { ViewModelProvider(this)[CreditViewModel::class.java] }
    private var adapter: CreditDetailAdapter? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(mViewBinding.root)
        super.onCreate(savedInstanceState)
        mViewBinding
        initView()
        loadCreditDetails()
    }

    private fun loadCreditDetails() {
        viewModel.requestCreditDetail()
    }

    private fun initView() {
        setToolbarTitle(getString(R.string.al_credit_detail_title))
        adapter = CreditDetailAdapter()
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding.recyclerView.adapter = adapter

        // A null or empty emission shows the empty view and hides the list only when no
        // items were shown yet. Non-empty lists are passed to addAll.
        viewModel.creditDetailList().observe(this) {
            if (it.isNullOrEmpty()) {
                if ((adapter?.itemCount ?: 0) == 0) {
                    mViewBinding.emptyView.root.visibility = View.VISIBLE
                    mViewBinding.recyclerView.visibility = View.GONE
                }
                // Called in both branches so the load-more spinner stops whether or not the page
                // had items.
                mViewBinding.refreshLayout.finishLoadMore()
            } else {
                mViewBinding.emptyView.root.visibility = View.GONE
                mViewBinding.recyclerView.visibility = View.VISIBLE
                adapter?.addAll(it)
                adapter?.notifyDataSetChanged()
                mViewBinding.refreshLayout.finishLoadMore()
            }
        }

        viewModel.noMoreData().observe(this, Observer {
            // Compared with true so that a null value is treated as more data remaining.
            if (it == true)
                mViewBinding.refreshLayout.finishLoadMoreWithNoMoreData()
        })

        // Only loading more is allowed; the list cannot be pulled down to reload from the start.
        mViewBinding.refreshLayout.setEnableRefresh(false)
        mViewBinding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }
    }
}
