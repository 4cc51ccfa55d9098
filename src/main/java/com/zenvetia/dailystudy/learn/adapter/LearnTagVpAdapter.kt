/*
 * Pages one LearnTagFragment per QualitySkuConfigEntity in tagList, built in list order, and
 * records the fragment the pager currently shows.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity
import com.zenvetia.dailystudy.learn.ui.LearnTagFragment

class LearnTagVpAdapter : FragmentPagerAdapter {

    /**
     * lateinit: calling getCount or getItem before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tagList: ArrayList<QualitySkuConfigEntity>

    private var currentFragment: Fragment? = null


    /**
     * Passes null as the FragmentManager to the superclass; the annotation silences the non-null
     * type warning.
     */
    @Suppress("NULL_FOR_NONNULL_TYPE")
    protected constructor() : super(null)

    override fun getCount(): Int {
        return tagList.size
    }

    override fun getItem(position: Int): Fragment {
        return LearnTagFragment.newInstance(tagList[position])
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        currentFragment = obj as? Fragment
    }
}
