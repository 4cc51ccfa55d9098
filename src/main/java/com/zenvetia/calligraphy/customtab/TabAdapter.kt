/*
 * Builds the tab navigator content: one colour-transition title per string in tabs, plus a
 * triangular indicator. Tapping a title moves the ViewPager to that index. Updating the tabs when
 * the page changes is left to the page-change listener in TabStyleUtilsKt.
 */
package com.zenvetia.calligraphy.customtab

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.viewpager.widget.ViewPager
import indicator.ColorTransitionPagerTitleView
import indicator.DensityUtils
import indicator.NavigatorAdapter
import indicator.PagerIndicator
import indicator.PagerTitleView
import indicator.TriangularPagerIndicator

class TabAdapter(private val tabs: List<String>, private val pager: ViewPager) : NavigatorAdapter() {
    override fun getCount(): Int {
        return tabs.size
    }

    /**
     * Offsets are given in dp and converted to pixels; both gradient stops are the same orange, so
     * the triangle is a solid colour.
     */
    override fun createIndicator(context: Context): PagerIndicator {
        return TriangularPagerIndicator(context).apply {
            setMode(1)
            yOffset = DensityUtils.dip2px(context, 2.0)
            this.lineHeight = DensityUtils.dip2px(context, 6.0)
            setGradientColor(
                Color.parseColor("#FF6A0B"),
                Color.parseColor("#FF6A0B")
            )
        }
    }

    /**
     * Normal and selected colours are identical, so only the size change from 14 to 18 and bold
     * text mark the selected tab; index must be below tabs.size.
     */
    override fun createTitleView(context: Context, index: Int): PagerTitleView {
        val simplePagerTitleView = ColorTransitionPagerTitleView(context)
        simplePagerTitleView.normalColor = Color.parseColor("#333333")
        simplePagerTitleView.selectedColor = Color.parseColor("#333333")
        simplePagerTitleView.text = tabs[index]
        simplePagerTitleView.normalSize = 14
        simplePagerTitleView.isSelectBold = true
        simplePagerTitleView.selectedSize = 18
        simplePagerTitleView.setOnClickListener { v -> selectPage(pager,index,v) }
        return simplePagerTitleView
    }

    /**
     * The view argument is not used; setting currentItem fires the pager's page-change listeners.
     */
    private fun selectPage(viewPager: ViewPager, i: Int, view: View) {
        viewPager.currentItem = i
    }
}
