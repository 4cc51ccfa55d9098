package com.zenvetia.dailystudy.utils

import com.zenvetia.calligraphy.base.ad.AdPage
import com.zenvetia.dailystudy.HomeActivity

/**
 * Moves the home screen on from its ad pop-ups: once they are done, and then once those of the
 * page shown in it are done, the home screen checks whether the learn guide is due.
 */
class HomeADHelper(private val activity: HomeActivity) {

    fun start() {
        activity.getAdManager().doOnFinish {
            val pageAds = (activity.getCurrentFragment() as? AdPage)?.getAdManager()
            if (pageAds != null) pageAds.doOnFinish { activity.checkLearnGuide() } else activity.checkLearnGuide()
        }
    }
}
