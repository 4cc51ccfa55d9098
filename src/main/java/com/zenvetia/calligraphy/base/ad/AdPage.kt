package com.zenvetia.calligraphy.base.ad

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** One ad pop-up of a page; the lower [priority] shows first. */
class AdItem(val dialog: DialogFragment, val priority: Int)

/** A screen or tab page with ad pop-ups, shown one after the other by its [AdManager]. */
interface AdPage {
    /** The page's ad pop-ups, asked for when its AdManager starts. */
    suspend fun initAdListLogic(): List<AdItem>

    /** Shows [item]; null: all are shown, and the page marks its AdManager finished. */
    fun showAd(item: AdItem?)

    fun getAdManager(): AdManager?

    /** The page shown inside this one, whose ads come next. */
    fun getCurrentFragment(): Fragment? = null
}
