/*
 * Fills the order list's coupon tab from CouponViewModel. Once the view exists, it observes
 * coupons and then asks the view model to load them.
 */
package com.zenvetia.mall.coupon

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.dailystudy.usercenter.ui.coupon.CouponAdapter
import com.zenvetia.dailystudy.usercenter.ui.coupon.CouponViewModel
import com.zenvetia.module.dailylogic.databinding.FragmentMyOrderListBinding
import viewbinding.ViewBindingDelegate
import com.zenvetia.appttstudy.R

/** The coupons page of the order list: the user's coupons, or the empty view. */
class MyOrderListCouponFragment : BaseFragment(R.layout.fragment_my_order_list) {
    private val binding by ViewBindingDelegate(FragmentMyOrderListBinding::class.java, this)
    private val viewModel by viewModels<CouponViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Each
        // emission builds a new CouponAdapter rather than updating the old one.
        viewModel.coupons.observe(viewLifecycleOwner) { list ->
            binding.emptyView.isVisible = list.isNullOrEmpty()
            binding.recyclerView.adapter = CouponAdapter().apply { replaceAll(list) }
        }
        // Called after the observer is registered, and again each time the fragment's view is
        // recreated.
        viewModel.loadCoupons()
    }
}
