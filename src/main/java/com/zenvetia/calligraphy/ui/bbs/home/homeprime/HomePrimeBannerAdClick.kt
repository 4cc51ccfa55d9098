/*
 * Logs a banner-click tracking event carrying the advertisement's id and returns false, as a
 * one-argument function object over AdvertiseDataObject.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.calligraphy.utils.EventTracker
import kotlin.jvm.functions.Function1

internal object HomePrimeBannerAdClick : Function1<AdvertiseDataObject, Boolean> {

    override fun invoke(advertiseDataObject: AdvertiseDataObject): Boolean {
        EventTracker.trackEvent("click_adv_banner", "discovery_homepage", advertiseDataObject.id.toString())
        return false
    }
}
