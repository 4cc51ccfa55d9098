/*
 * Connects a MagicIndicator tab strip to a ViewPager in both directions. Tapping a title moves the
 * pager through TabAdapter, and each page selection animates the tab switch. The caller's optional
 * callback then receives the new position.
 */
package com.zenvetia.calligraphy.customtab

import android.content.Context
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import indicator.CommonNavigator
import indicator.DensityUtils
import indicator.TabSwitchHelper

object TabStyleUtilsKt {
    fun homeMallOptTab(
        context: Context,
        tab: MagicIndicator,
        viewPager: ViewPager,
        tabs: List<String>,
        onTabSelected: ((Int) -> Unit)?
    ) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = TabAdapter(tabs, viewPager)
        commonNavigator.leftPadding = DensityUtils.dip2px(context, 5.0)
        tab.navigator = commonNavigator
        commonNavigator.titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_NONE
        val helper = TabSwitchHelper(tab)
        helper.setInterpolator(OvershootInterpolator(2f))
        helper.setDuration(300)
        // Each call adds one more listener, so calling this twice on the same pager runs the
        // animation and onTabSelected twice per change.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                helper.handlePageSelected(position)
                onTabSelected?.invoke(position)
            }
        })
    }
}
