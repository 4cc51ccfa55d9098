/*
 * Blocks horizontal drags of a ViewPager in any direction whose flag is off, and snaps the pager
 * back when such a drag ends. A down event, seen in either onInterceptTouchEvent or onTouchEvent,
 * stores the start point and scroll offset and clears the blocked flag. Each move past the touch
 * slop is checked against the start point for direction. A blocked direction fires its cancel
 * callback, and the event is consumed before ViewPager sees it. Up or cancel then restores the
 * stored offset if the gesture was blocked.
 */
package com.zenvetia.calligraphy.ui.bbs.checkin

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager
import java.util.concurrent.atomic.AtomicBoolean

class ChangeSlideableViewPager : ViewPager {
    private val tag = this.javaClass.simpleName
    private var startX = 0f
    private var startY = 0f
    private var startScrollX = 0
    private var isDragging = false
    /**
     * Invoked on every blocked move event, so a listener may run many times during one gesture.
     */
    var onScrollRightCancelCallBack: ScrollCancelCallBack? = null
    var onScrollLeftCancelCallBack: ScrollCancelCallBack? = null
    var canSlideLeft = true // 默认可以向左滑
    var canSlideRight = true // 默认可以向右滑
    /**
     * Set once any move in the gesture is blocked, and cleared only by a new down, so up or cancel
     * knows to snap back.
     */
    private val slideIntercepted = AtomicBoolean(false)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context) : this(context, null)

    /**
     * Assigned in the primary constructor, and the secondary one delegates there, so it is always
     * set.
     */
    private val touchSlop: Int

    private fun isSwipingRight(event: MotionEvent): Boolean {
        if (!updateDragState(event)) return false
        // Direction is measured from the down point, not the previous move, so drifting back
        // toward the start still counts as the original direction until x crosses startX.
        return if (event.x > startX) true else false
    }

    private fun isSwipingLeft(event: MotionEvent): Boolean {
        if (!updateDragState(event)) return false
        return if (event.x < startX) true else false
    }

    // Once the finger has moved beyond the touch slop, the gesture counts as a drag until reset
    private fun updateDragState(event: MotionEvent): Boolean {
        if (isDragging) return true
        val totalOffsetX = event.x - startX
        val totalOffsetY = event.y - startY
        // Squared distances avoid a square root. With a slop of 8 the threshold is 64, so a move
        // of (6, 6) gives 72 and starts a drag, while (5, 5) gives 50 and does not.
        val xGreaterThanTouchSlop = (totalOffsetX * totalOffsetX + totalOffsetY * totalOffsetY) > touchSlop * touchSlop
        isDragging = xGreaterThanTouchSlop
        return xGreaterThanTouchSlop
    }

    private fun resetTouchState() {
        startX = 0.0f
        startScrollX = 0
        isDragging = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The down is recorded here too, because a child that takes it keeps it from onTouchEvent.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            resetTouchState()
            slideIntercepted.set(false)
            startX = ev.x
            startY = ev.y
            startScrollX = scrollX
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.e(tag, "MotionEvent.ACTION_DOWN")
                resetTouchState()
                slideIntercepted.set(false)
                startX = ev.x
                startY = ev.y
                startScrollX = scrollX
            }
            MotionEvent.ACTION_MOVE -> {
                Log.e(tag, "MotionEvent.ACTION_MOVE")
                // A finger moving right (x above startX) is blocked when canSlideLeft is false,
                // and the left callback then fires; the second branch mirrors this for the other
                // direction.
                if (!canSlideLeft && isSwipingRight(ev)) {
                    onScrollLeftCancelCallBack?.onCancel()
                    slideIntercepted.set(true)
                    return true
                } else if (!canSlideRight && isSwipingLeft(ev)) {
                    onScrollRightCancelCallBack?.onCancel()
                    slideIntercepted.set(true)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Log.e(tag, "MotionEvent.ACTION_UP")
                if (slideIntercepted.get()) {
                    // Jumps back to the offset saved at down, undoing any scroll ViewPager made
                    // before the block, and returns without calling super, so ViewPager's own up
                    // handling is skipped.
                    scrollTo(startScrollX, scrollY)
                    resetTouchState()
                    return true
                }
                resetTouchState()
            }
        }
        return super.onTouchEvent(ev)
    }
}
