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
 * Base of the home screen's tab pages. Each is an [AdPage]: HomeActivity starts the current
 * page's ad pop-ups once its own are done. A page adds its pop-ups by overriding
 * initAdListLogic; onTabRefresh runs when the page should reload what it shows.
 */
abstract class HomeTabFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId), AdPage {
    private val pageAdManager by lazy { AdManager(this, lifecycleScope) }

    override suspend fun initAdListLogic(): List<AdItem> = emptyList()

    override fun showAd(item: AdItem?) {
        if (item != null) DialogUtils.show(item.dialog, childFragmentManager) else pageAdManager.markFinished()
    }

    override fun getAdManager(): AdManager = pageAdManager

    /** The queue that shows this page's pop-ups; a pop-up tells it when it is dismissed. */
    fun dialogQueue(): AdManager = pageAdManager

    /** The activity showing this page, null while the page is detached. */
    fun hostActivity(): FragmentActivity? = activity

    open fun onTabRefresh() {}
}
