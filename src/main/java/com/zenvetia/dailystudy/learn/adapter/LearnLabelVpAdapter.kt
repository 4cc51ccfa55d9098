/*
 * Drives a ViewPager with one LearnLabelFragment per course type and rebuilds the whole page set
 * whenever updateCourseTypes gets a new list. Old fragments are removed from the FragmentManager,
 * new ones are built in list order, and getItemPosition makes the pager drop and recreate every
 * page.
 */
package com.zenvetia.dailystudy.learn.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.zenvetia.calligraphy.customtab.CourseTypeBean
import com.zenvetia.dailystudy.learn.ui.LearnLabelFragment

class LearnLabelVpAdapter(private val fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    private var fragments = arrayListOf<Fragment>()

    private var courseTypes: List<CourseTypeBean>? = arrayListOf()

    //初始化fragment
    fun buildFragments() {
        // Appends without clearing, so fragments must be reset first; a null type list adds
        // nothing and leaves the count at 0.
        courseTypes?.forEach {
            fragments.add(LearnLabelFragment.newInstance(it))
        }
    }

    //刷新类型
    fun updateCourseTypes(types: List<CourseTypeBean>?) {
        val fragmentTransaction = fm.beginTransaction()
        //删除老的fragment
        for (fragment in fragments) {
            fragmentTransaction?.remove(fragment)
        }
        fragmentTransaction?.commit()
        // Runs the removal right away, before new fragments are built and the pager is notified.
        fm.executePendingTransactions()
        courseTypes = types
        fragments = arrayListOf()
        //重新构建新的fragment
        buildFragments()
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE marks every existing page as gone, so notifyDataSetChanged recreates them
        // all.
        return PagerAdapter.POSITION_NONE
    }
}
