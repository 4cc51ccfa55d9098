/*
 * Supplies the pages of a tabbed clock-in topic screen: position 0 is the post list, position 1
 * the course list, and any later tab gets an empty fragment. The page count and the titles both
 * come from tabs.
 */
package com.zenvetia.calligraphy.ui.bbs.clock

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvetia.calligraphy.base.BaseFragment

class ClockInTopicPagerAdapter(
    fragmentManager: FragmentManager,
    private val tabs: List<String>,
    private val activityId: Int,
    private val skuId: Int
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> ClockInTopicPostFragment.newInstance(activityId)
            1 -> ClockInTopicCourseFragment.newInstance(activityId, skuId)
            else -> BlankFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs.get(position)
    }

    class BlankFragment : BaseFragment()
}
