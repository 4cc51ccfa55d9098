/*
 * Shows the user's coupons as a list, or an empty view when there are none. onCreate inflates the
 * layout, sets the title, subscribes to the view model's coupon LiveData and then starts the load.
 * Whenever a new list arrives, the observer switches which view is visible and, for a non-empty
 * list, attaches a newly built adapter.
 */
package com.zenvetia.dailystudy.usercenter.ui.coupon

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.ActivityCouponBinding
import viewbinding.ViewBindingDelegate

class CouponActivity : BaseActivity() {

    /**
     * Created on first use, which is inside observeCoupons after super.onCreate, so the provider
     * gets a fully created activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(CouponViewModel::class.java)
    }

    private val binding: ActivityCouponBinding by ViewBindingDelegate(ActivityCouponBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Accessing the binding inflates the layout before the base class sets up.
        binding
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.daily_my_coupon))
        // The observer is registered before the load starts, and LiveData also hands it any value
        // the view model already holds.
        observeCoupons()
        viewModel.loadCoupons()
    }

    private fun observeCoupons() {
        viewModel.coupons.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
                // Each non-empty list gets a fresh adapter that replaces the previous one instead
                // of updating it.
                val adapter = CouponAdapter()
                adapter.replaceAll(list)
                binding.recyclerView.adapter = adapter
                // The count check keeps repeated lists from stacking extra decorations and
                // multiplying the 16dp transparent gaps, which also cover the outer edges.
                if (binding.recyclerView.itemDecorationCount == 0) binding.recyclerView.addItemDecoration(
                    SimpleItemDecoration.Builder()
                        .setColor(
                            AndroidUtils.getColor(
                                this,
                                R.color.transparent
                            )
                        )
                        .setIncludeEdge(true)
                        .setSpace(DensityUtils2.dpToPx(this, 16f).toInt())
                        .build()
                )
            }
        }
    }
}
