/*
 * Logs the same banner-click event as HomePrimeBannerAdClick, keyed by the advertisement's id, for
 * a two-argument call; the course argument is not read, and the result is always false.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.calligraphy.ui.bbs.advertise.SignExperienceCourseDataObject
import com.zenvetia.calligraphy.utils.EventTracker
import kotlin.jvm.functions.Function2

internal object HomePrimeBannerAdSignClick : Function2<AdvertiseDataObject, SignExperienceCourseDataObject, Boolean> {

    override fun invoke(advertiseDataObject: AdvertiseDataObject, courseDataObject: SignExperienceCourseDataObject): Boolean {
        EventTracker.trackEvent("click_adv_banner", "discovery_homepage", advertiseDataObject.id.toString())
        return false
    }
}
