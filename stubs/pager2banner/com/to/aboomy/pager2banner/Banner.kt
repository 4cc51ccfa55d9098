// Stand-in for Pager2Banner (com.to.aboomy.pager2banner): a looping, auto-turning ViewPager2 banner.
package com.to.aboomy.pager2banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

/**
 * With more than one page the adapter is wrapped with a copy of the last page in front and of the first
 * page behind, so swiping (and auto-turning) past either end lands on the other end.
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val viewPager2 = ViewPager2(context)
    private val transformer = CompositePageTransformer()
    private var indicator: Indicator? = null
    private var autoTurningTime = 3000L
    private var realCount = 0
    private var adapter: RecyclerView.Adapter<*>? = null

    private val turn = object : Runnable {
        override fun run() {
            if (realCount > 1) {
                viewPager2.currentItem = viewPager2.currentItem + 1
                postDelayed(this, autoTurningTime)
            }
        }
    }

    init {
        addView(viewPager2, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        viewPager2.setPageTransformer(transformer)
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator?.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator?.onPageSelected(realPosition(position))
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Once a scroll settles on a copy page, jump without animation to the page it copies.
                if (state == ViewPager2.SCROLL_STATE_IDLE && realCount > 1) {
                    when (viewPager2.currentItem) {
                        0 -> viewPager2.setCurrentItem(realCount, false)
                        realCount + 1 -> viewPager2.setCurrentItem(1, false)
                    }
                }
                indicator?.onPageScrollStateChanged(state)
            }
        })
    }

    private fun realPosition(position: Int) = if (realCount > 1) (position - 1 + realCount) % realCount else position

    fun setAutoTurningTime(autoTurningTime: Long) = apply { this.autoTurningTime = autoTurningTime }

    /** With [attachToRoot] the indicator's view is added to the banner; otherwise it already sits in the layout. */
    @JvmOverloads
    fun setIndicator(indicator: Indicator, attachToRoot: Boolean = true) = apply {
        this.indicator?.let { if (it.getView().parent === this) removeView(it.getView()) }
        this.indicator = indicator
        if (attachToRoot) addView(indicator.getView(), indicator.getParams())
        indicator.initIndicatorCount(realCount)
    }

    /** Shows [multiWidth] px of the neighbouring pages on each side, [pageMargin] px apart. */
    fun setPageMargin(multiWidth: Int, pageMargin: Int) = apply {
        val recycler = viewPager2.getChildAt(0) as RecyclerView
        val padding = multiWidth + pageMargin
        recycler.setPadding(padding, 0, padding, 0)
        recycler.clipToPadding = false
        transformer.addTransformer(MarginPageTransformer(pageMargin))
    }

    fun addPageTransformer(transformer: ViewPager2.PageTransformer) = apply { this.transformer.addTransformer(transformer) }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
        @Suppress("UNCHECKED_CAST")
        viewPager2.adapter = LoopAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        dataChanged()
    }

    private fun dataChanged() {
        realCount = adapter?.itemCount ?: 0
        viewPager2.setCurrentItem(if (realCount > 1) 1 else 0, false)
        indicator?.initIndicatorCount(realCount)
        startTurning()
    }

    /**
     * Auto-turning starts only on attach, on data changes and on a direct call, and it keeps
     * running while the user drags. The library's banner stops it on touch down and restarts it on
     * release.
     */
    fun startTurning() {
        stopTurning()
        if (realCount > 1 && isAttachedToWindow) postDelayed(turn, autoTurningTime)
    }

    fun stopTurning() {
        removeCallbacks(turn)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTurning()
    }

    override fun onDetachedFromWindow() {
        stopTurning()
        super.onDetachedFromWindow()
    }

    private inner class LoopAdapter(private val real: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            // Only a whole-set change of the wrapped adapter reaches the banner here. The
            // library's banner also reacts to item range changes, inserts, removals and moves by
            // refreshing the same way.
            real.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    notifyDataSetChanged()
                    dataChanged()
                }
            })
        }

        override fun getItemCount() = real.itemCount.let { if (it > 1) it + 2 else it }
        override fun getItemViewType(position: Int) = real.getItemViewType(realPosition(position))
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = real.onCreateViewHolder(parent, viewType)
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            real.onBindViewHolder(holder, realPosition(position))
    }
}
