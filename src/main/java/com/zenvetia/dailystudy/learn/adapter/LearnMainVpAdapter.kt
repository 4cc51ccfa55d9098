/*
 * Pages the learn screen's main tabs, where each tab is a (title, id) pair and the title picks the
 * fragment class. getItem compares the title with strings resolved from the application context,
 * so a changed resource or tab title changes which fragment is built; unmatched titles get a
 * public-class fragment. getItemId hashes the title, so the FragmentManager reuses a saved
 * fragment by title. setMainTabs only swaps the list. A later notifyDataSetChanged then lets
 * getItemPosition drop the formal or trial page when its id is gone.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.dailystudy.learn.ui.FormalCourseContainerFragment
import com.zenvetia.dailystudy.learn.ui.PublicClassFragmentNew
import com.zenvetia.dailystudy.learn.ui.TodayCourseListFragment
import com.zenvetia.dailystudy.learn.ui.TrailCourseFragment

/**
 * setMainTabs clears and refills this same list object, so the list the caller passed in changes
 * too.
 */
class LearnMainVpAdapter(fragmentManager: FragmentManager, val mMainTabs: ArrayList<Pair<String, Int>>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Set by setPrimaryItem to the page the pager currently shows; null until the first call.
     */
    var currentFragment: Fragment? = null
        private set

    override fun getCount(): Int {
        return mMainTabs.size
    }

    // 该 tab 仍存在时位置不变，否则移除
    private fun findTabPosition(tabId: Int): Int {
        return if (mMainTabs.any { it.second == tabId }) POSITION_UNCHANGED else POSITION_NONE
    }

    fun setMainTabs(dataList: List<Pair<String, Int>>) {
        mMainTabs.clear()
        mMainTabs.addAll(dataList)
    }

    override fun getItem(position: Int): Fragment {
        val context: Context = AppScopes.getApplication()
        return when (mMainTabs[position].first) {
            context.getString(R.string.today_txt) -> {
                TodayCourseListFragment.create()
            }
            context.getString(R.string.formal_txt) -> {
                FormalCourseContainerFragment()
            }
            context.getString(R.string.trail_text) -> {
                TrailCourseFragment.newInstance()
            }
            context.getString(R.string.public_text) -> {
                PublicClassFragmentNew.newInstance()
            }
            else -> {
                PublicClassFragmentNew.newInstance()
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Two tabs with equal titles get the same id and so share one saved fragment.
        return mMainTabs[position].first.hashCode().toLong()
    }

    /**
     * Only the formal and trial pages look up tab ids 1 and 2; any other fragment gets the
     * superclass result, which keeps it in place.
     */
    override fun getItemPosition(fragment: Any): Int {
        when(fragment) {
            is FormalCourseContainerFragment -> return findTabPosition(1)

            is TrailCourseFragment -> return findTabPosition(2)
            else -> return super.getItemPosition(fragment)
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        currentFragment = obj as? Fragment
    }
}
