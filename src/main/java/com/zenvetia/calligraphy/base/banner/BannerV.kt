/*
 * Wraps a ViewPager that fills the frame. setAdapter bridges a BaseBannerAdapter to a PagerAdapter
 * and routes the adapter's notifyDataSetChanged to it. Auto-scroll is a Runnable posted on the
 * main looper that moves one page forward and reposts itself while the scrolling flag is set.
 * startAutoScroll, stopAutoScroll, reset and detaching from the window all stop it, and only
 * startAutoScroll (or start) sets it going again.
 */
package com.zenvetia.calligraphy.base.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A paged banner: pages come from a [BaseBannerAdapter]; listeners hear of page changes; auto-scroll
 * moves to the next page every [interval] ms and wraps around after the last one.
 */
open class BannerV @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Page events, as a ViewPager reports them. */
    interface OnPageChangeListener {
        fun onPageSelected(position: Int)
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        fun onPageScrollStateChanged(state: Int)
    }

    /** Holds one page's view. */
    open class ViewHolder(val itemView: View)

    /** Supplies the pages: how many, and a bound holder for each. */
    abstract class BaseBannerAdapter<VH : ViewHolder> {
        /**
         * Set by setAdapter; until then notifyDataSetChanged does nothing.
         */
        internal var observer: (() -> Unit)? = null
        abstract fun getItemCount(): Int
        abstract fun onCreateViewHolder(container: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)
        open fun getItemViewType(position: Int) = 0
        fun getRealCount() = getItemCount()
        fun notifyDataSetChanged() = observer?.invoke()
    }

    val pager = ViewPager(context)
    /**
     * Read at every repost, so a change applies from the next step.
     */
    var interval = 3000L
    private var adapter: BaseBannerAdapter<out ViewHolder>? = null
    private var scrolling = false
    private val handler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.getItemCount() ?: 0
            // Wraps to the first page: with 3 pages, page 2 moves to (2+1) % 3 = 0. With 0 or 1
            // page it stays put but keeps reposting.
            if (count > 1) pager.setCurrentItem((pager.currentItem + 1) % count, true)
            if (scrolling) handler.postDelayed(this, interval)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun <VH : ViewHolder> setAdapter(adapter: BaseBannerAdapter<VH>) {
        this.adapter = adapter
        val pagerAdapter = object : PagerAdapter() {
            override fun getCount() = adapter.getItemCount()
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // POSITION_NONE makes the pager drop and recreate every page on each data change.
            override fun getItemPosition(obj: Any) = POSITION_NONE
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Every page gets a fresh holder, so views are never reused.
                val holder = adapter.onCreateViewHolder(container, adapter.getItemViewType(position))
                adapter.onBindViewHolder(holder, position)
                container.addView(holder.itemView)
                return holder.itemView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        // Replaces any earlier observer on this adapter, so only the latest pager adapter hears
        // its changes.
        adapter.observer = { pagerAdapter.notifyDataSetChanged() }
        pager.adapter = pagerAdapter
    }

    fun <VH : ViewHolder> setBannerAdapter(adapter: BaseBannerAdapter<VH>) = setAdapter(adapter)

    fun addOnPageChangeListener(listener: OnPageChangeListener) {
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) = listener.onPageSelected(position)
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) = listener.onPageScrolled(position, offset, offsetPixels)
            override fun onPageScrollStateChanged(state: Int) = listener.onPageScrollStateChanged(state)
        })
    }

    /**
     * Clears every listener on the pager before adding this one, including any added through the
     * public pager.
     */
    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        pager.clearOnPageChangeListeners()
        addOnPageChangeListener(listener)
    }

    fun startAutoScroll() {
        // Stopping first leaves only one pending post, so repeated starts do not speed up
        // scrolling.
        stopAutoScroll()
        scrolling = true
        handler.postDelayed(next, interval)
    }

    fun stopAutoScroll() {
        scrolling = false
        handler.removeCallbacks(next)
    }

    fun start() = startAutoScroll()

    /** Back to the first page, scrolling stopped. */
    fun reset() {
        stopAutoScroll()
        // Jumps without animation and does not restart scrolling.
        pager.setCurrentItem(0, false)
    }

    override fun onDetachedFromWindow() {
        // Scrolling does not resume when the view is reattached; startAutoScroll must be called
        // again.
        stopAutoScroll()
        super.onDetachedFromWindow()
    }
}

/** A [BannerV] whose page count shows in the layout's indicator views (bound by the layout). */
class BannerVWithIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BannerV(context, attrs)
