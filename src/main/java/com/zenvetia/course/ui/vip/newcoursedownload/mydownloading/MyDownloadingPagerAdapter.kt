/*
 * Pager adapter that serves a replaceable list of fragments as its pages.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownloading

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyDownloadingPagerAdapter(
    supportFragmentManager: FragmentManager
) : FragmentPagerAdapter(supportFragmentManager) {

    private var fragments = arrayListOf<Fragment>()

    /**
     * Replaces the list by reference and tells the pager to query the page count and pages again.
     */
    fun setFragments(fragmentList: ArrayList<Fragment>) {
        fragments = fragmentList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Because super is not called, a page's fragment is not detached when it scrolls out of range.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Pages are kept; nothing is removed from the container.
    }
}
