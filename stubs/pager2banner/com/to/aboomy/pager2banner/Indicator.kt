// Stand-in for Pager2Banner (com.to.aboomy.pager2banner): what a banner indicator implements.
package com.to.aboomy.pager2banner

import android.view.View
import android.widget.RelativeLayout

interface Indicator {
    /** Called when the banner's data is set, with the number of real pages. */
    fun initIndicatorCount(pagerCount: Int)

    fun getView(): View

    /** Where the indicator sits when the banner adds it to itself. */
    fun getParams(): RelativeLayout.LayoutParams

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)
}
