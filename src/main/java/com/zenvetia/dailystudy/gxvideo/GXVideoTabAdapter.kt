/*
 * Supplies ViewPager2 with one GXVideoListFragment per tab bean, built from the bean at that
 * position. setTabs replaces the list that sets the page count and the category names.
 */
package com.zenvetia.dailystudy.gxvideo

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenvetia.dailystudy.gxvideo.bean.GXVideoTabBean

class GXVideoTabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private var tabs: List<GXVideoTabBean> = listOf()

    fun setTabs(newTabs: List<GXVideoTabBean>) {
        this.tabs = newTabs
    }

    override fun getItemCount(): Int = tabs.size

    fun getCategoryAt(position: Int): String {
        // A position outside 0 until tabs.size throws IndexOutOfBoundsException, as it does in
        // createFragment.
        return tabs[position].videoCategory
    }

    override fun createFragment(position: Int): Fragment {
        val bean = tabs[position]
        return GXVideoListFragment.newInstance(bean)
    }
}
