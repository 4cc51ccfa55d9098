/*
 * Shows one adapter item at a time in the centre of a frame and animates turning through the
 * items. Setting currentItem fits the index to the adapter and swaps in that item's view. The
 * scroll method drives currentItem through a ValueAnimator, so every animation frame goes through
 * that same setter. Scroll listeners hear a start before the animation and a finish when it ends
 * or is cancelled.
 */
package com.zenvetia.core.ui.customView.pickerViewWheel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import wheeladapter.BaseListAdapter
import wheelscroll.WheelScrollListener

/**
 * A wheel that shows its adapter's item at [currentItem]; [scroll] turns it by a number of items
 * over a time, item by item, and tells the scrolling listeners when it starts and stops.
 */
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var adapter: BaseListAdapter? = null
    private var cyclic = false
    private var itemView: View? = null
    private val scrollListeners = mutableListOf<WheelScrollListener>()
    private var animator: ValueAnimator? = null

    /**
     * In cyclic mode the index wraps, otherwise it is clamped. With 5 items, -1 becomes 4 when
     * cyclic and 0 when not, and 7 becomes 2 or 4.
     */
    var currentItem: Int = 0
        set(value) {
            val count = adapter?.count ?: 0
            field = when {
                count == 0 -> 0
                cyclic -> Math.floorMod(value, count)
                else -> value.coerceIn(0, count - 1)
            }
            showCurrent()
        }

    fun setViewAdapter(adapter: BaseListAdapter) {
        this.adapter = adapter
        // Assigning the property to itself runs the setter again, so the index is fitted to the
        // new adapter's count and its view is shown.
        currentItem = currentItem
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    /** The drawable laid over the wheel's centre. */
    fun setCenterDrawable(resId: Int) {
        foreground = ContextCompat.getDrawable(context, resId)
    }

    fun addScrollingListener(listener: WheelScrollListener) {
        if (listener !in scrollListeners) scrollListeners.add(listener)
    }

    /** Turns the wheel forward by [itemsToScroll] items over [time] ms. */
    fun scroll(itemsToScroll: Int, time: Int) {
        // Cancelling an Android animator also fires its end listener. An unfinished turn therefore
        // first lands on its target and reports finished, and only then is start read.
        animator?.cancel()
        val start = currentItem
        // The loop runs over a copy, so a listener may add listeners while it is being told.
        scrollListeners.toList().forEach { it.onScrollStarted(this) }
        animator = ValueAnimator.ofInt(0, itemsToScroll).apply {
            duration = time.toLong()
            interpolator = DecelerateInterpolator()
            // Example: start 3, 10 items to scroll, 5 items, cyclic. The frames pass values from 0
            // to 10, and the wheel ends on 13, which is shown as 3.
            addUpdateListener { currentItem = start + it.animatedValue as Int }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentItem = start + itemsToScroll
                    scrollListeners.toList().forEach { it.onScrollFinished(this@WheelView) }
                }
            })
            start()
        }
    }

    private fun showCurrent() {
        val adapter = adapter ?: return
        if (adapter.count == 0) return
        // The current child is offered to the adapter for reuse, and children are replaced only
        // when the adapter returns a different view.
        val view = adapter.getView(currentItem, itemView, this)
        if (view !== itemView) {
            removeAllViews()
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            itemView = view
        }
    }
}
