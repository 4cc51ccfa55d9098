/*
 * Opens the learn info screen through ARouter by its route path, carrying one required int and two
 * optional string extras.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

object LearnInfoRouter {
    private val homeIntentService: HomeIntentService? by lazy {
        ARouter.getInstance().build("/sapp/HomeIntent").navigation() as? HomeIntentService
    }

    /**
     * JvmStatic lets Java callers use this without INSTANCE. Omitted strings default to null and
     * are still put into the extras.
     */
    @JvmStatic
    fun navigateToLearnInfo(
        context: Context,
        bundleDataExt: Int,
        bundleDataExt1: String? = null,
        bundleDataExt2: String? = null,
    ) {
        ARouter.getInstance().build("/app/LearnInfoActivity")
            .withInt("bundleDataExt", bundleDataExt)
            .withString("bundleDataExt1", bundleDataExt1)
            .withString("bundleDataExt2", bundleDataExt2)
            .navigation(context)
    }
}
