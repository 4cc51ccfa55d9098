package com.zenvetia.dailystudy

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.zenvetia.calligraphy.base.ad.AdItem
import com.zenvetia.calligraphy.base.ad.AdManager
import com.zenvetia.calligraphy.base.ad.AdPage
import com.zenvetia.calligraphy.utils.DialogUtils

/**
 * A page of HomeActivity's tabs. Its ad pop-ups are shown by its own [AdManager], which
 * HomeActivity starts once the home screen's pop-ups are done.
 */
open class HomeTabFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId), AdPage {

    private val adManager by lazy { AdManager(this, lifecycleScope) }

    /** The tab's own pop-ups; a page adds its ones to these. */
    override suspend fun initAdListLogic(): List<AdItem> = emptyList()

    override fun showAd(item: AdItem?) {
        if (item != null) {
            DialogUtils.show(item.dialog, childFragmentManager)
        } else {
            adManager.markFinished()
        }
    }

    override fun getAdManager(): AdManager = adManager

    fun hostActivity(): FragmentActivity? = activity

    /** The tab was chosen again while shown: pages reload what they show. */
    open fun onTabRefresh() {
    }
}
