/*
 * Feeds an order screen's pager with one page per MyOrderType: position 2 shows a coupon list
 * fragment, and every other position shows a MyOrderListFragment that receives its MyOrderType as
 * a Parcelable under "bundleData". Page titles come from each type's showText, and the adapter
 * keeps a reference to the fragment the pager last made primary.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvetia.mall.coupon.MyOrderListCouponFragment

/**
 * 我的订单
 */
class MyOrderAdapter(fragmentManager: FragmentManager, dataList: List<MyOrderType>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val orderTypes = dataList

    private var currentFragment: Fragment? = null

    override fun getCount(): Int {
        return orderTypes.size
    }

    override fun getItem(position: Int): Fragment {
        // Position 2 ignores orderTypes[2] and passes no arguments, so a list shorter than three
        // entries never shows the coupon page.
        val fragment = when (position) {
            2 -> MyOrderListCouponFragment()
            else -> {
                MyOrderListFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                            "bundleData",
                            orderTypes[position]
                        )
                    }
                }
            }
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return orderTypes[position].showText
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // The as? cast leaves null if the pager passes something other than a Fragment.
        currentFragment = `object` as? Fragment
    }

}
