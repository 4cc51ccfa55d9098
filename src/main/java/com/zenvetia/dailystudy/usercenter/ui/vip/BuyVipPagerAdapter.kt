/*
 * Supplies the VIP pager with one BuyVipSkuFragment per entry in the shared view model's skuList,
 * titled by memberName. The count is read live, so the activity must call notifyDataSetChanged
 * after skuList changes. Only the visible page is resumed.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BuyVipPagerAdapter(
    fm: FragmentManager,
    private val actViewModel: VipActivityViewModel
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = actViewModel.skuList.value?.size ?: 0

    /**
     * A missing list or entry yields a fragment for member type 0.
     */
    override fun getItem(position: Int): Fragment {
        return BuyVipSkuFragment.createInstance(
            actViewModel.skuList.value?.get(position)?.memberType ?: 0
        )
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return actViewModel.skuList.value?.get(position)?.memberName
    }
}
