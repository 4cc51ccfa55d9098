package com.zenvetia.dailystudy.usercenter.order

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.zenvetia.appttstudy.databinding.ActivityMyOrderBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.appttstudy.R

/** The mall orders of the user, one tab per order state, each an OrderFragment. */
class MyOrderActivity : BaseActivity() {

    private val tabs = listOf(
        "ALL" to R.string.mine_order_all,
        "UNPAID" to R.string.mine_order_unpaid,
        "WAIT_RECEIVING" to R.string.mine_order_wait_receiving,
        "REFUND" to R.string.mine_order_refund
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMyOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.mine_mall_order))
        binding.orderPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            // ViewPager2 resumes only the shown page and never sets the visible hint BaseLazyLoadFragment waits for
            override fun createFragment(position: Int): Fragment = OrderFragment.newInstance(tabs[position].first).apply { userVisibleHint = true }
        }
        TabLayoutMediator(binding.orderTabs, binding.orderPager) { tab, position ->
            tab.setText(tabs[position].second)
        }.attach()
    }
}
