/*
 * Hosts the order list as tabbed pages, with a ViewPager backed by MyOrderAdapter built from
 * orderTypes and a TabLayout that follows it. Once the pages are in place, it asks the view model
 * to load data.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.module.dailylogic.databinding.ActivityMyOrderListBinding
import com.zenvetia.appttstudy.R
import viewbinding.ViewBindingDelegate

class MyOrderListActivity : BaseActivity() {
    private val mViewBinding by ViewBindingDelegate(
        ActivityMyOrderListBinding::class.java,
        this
    )
    /**
     * ViewModelProvider(this) scopes the view model to this activity, so it survives configuration
     * changes.
     */
    private val viewModel: MyOrderListViewModel by lazy {
        ViewModelProvider(this).get(
            MyOrderListViewModel::class.java
        )
    }
    private val orderTypes = arrayListOf(MyOrderType.NEDDPAY, MyOrderType.ALPAY)
    val recycledViewPool by lazy {
        RecyclerView.RecycledViewPool()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Touch the binding so it is created before super.onCreate
        mViewBinding
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.daily_my_order))
        initViewPager()
    }

    private fun initViewPager() {
        // The tabs are linked before the adapter is set, because TabLayout watches the pager and
        // builds its tabs when an adapter is attached.
        mViewBinding.tabLayout.setupWithViewPager(mViewBinding.viewPager)
        val myOrderAdapter = MyOrderAdapter(supportFragmentManager, orderTypes)
        mViewBinding.viewPager.adapter = myOrderAdapter
        viewModel.loadData()
    }

}
