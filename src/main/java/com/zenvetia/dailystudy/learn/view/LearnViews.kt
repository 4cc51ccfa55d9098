/*
 * Holds small custom views for the learn pages. AutoPollRecyclerView scrolls itself 2 px every 16
 * ms between startPoll and stopPoll. FreeAvatarItemDecoration shifts every item after the first by
 * a fixed offset. BeforeClassCountDownView ticks once a second as HH:mm:ss. LivingAnimView draws
 * three bars whose heights follow a repeating animator.
 */
package com.zenvetia.dailystudy.learn.view

import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/** A horizontal list that scrolls by itself while polling (the learner avatars). */
class AutoPollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /**
     * step checks this flag on every run, so stopPoll ends the chain even when a post is already
     * queued.
     */
    private var polling = false
    private val step = object : Runnable {
        override fun run() {
            if (!polling) return
            // 2 px every 16 ms is about 125 px per second.
            scrollBy(2, 0)
            postDelayed(this, 16)
        }
    }

    fun startPoll() {
        // The guard stops a second post chain from starting, which would double the scroll speed.
        if (polling) return
        polling = true
        postDelayed(step, 16)
    }

    fun stopPoll() {
        polling = false
        removeCallbacks(step)
    }

    /**
     * 8 dp in pixels from the system display metrics, e.g. 24 at density 3.0.
     */
    companion object {
        /** How far each avatar overlaps the one before it, in pixels. */
        fun getAvatarOffset(): Int = (8 * android.content.res.Resources.getSystem().displayMetrics.density).toInt()
    }
}

/** Spaces the avatars by [offset] (negative: they overlap). */
class FreeAvatarItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first item gets no offset, so the row starts flush; each later item moves by offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = offset
    }
}

/** The time left until a class starts ("HH:mm:ss"); tells when it reaches zero. */
class BeforeClassCountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatTextView(context, attrs) {

    interface OnFinishListener {
        fun onFinish()
    }

    private var timer: CountDownTimer? = null

    fun startCountDown(millis: Long, onFinishListener: OnFinishListener? = null) {
        // Any earlier timer is cancelled, so only one timer ever updates the text.
        cancel()
        // Zero or negative time shows 00:00:00 at once, and the listener is not called.
        if (millis <= 0) {
            show(0)
            return
        }
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(left: Long) = show(left)
            override fun onFinish() {
                show(0)
                onFinishListener?.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    private fun show(left: Long) {
        // Integer division truncates. Example: 3 725 999 ms gives s = 3725, shown as "01:02:05".
        val s = left / 1000
        text = String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}

/** The "live now" mark: three bars that rise and fall while the animation runs. */
class LivingAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFF7767.toInt() }
    private var phase = 0f
    /**
     * phase runs from 0 to 1 over 900 ms and repeats until the view is detached.
     */
    private val animator = android.animation.ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 900
        repeatCount = android.animation.ValueAnimator.INFINITE
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    fun startAnim() {
        // The isStarted check keeps repeated calls from restarting the cycle.
        if (!animator.isStarted) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: android.graphics.Canvas) {
        // The width is split into five slots: bars fill slots 0, 2 and 4, with gaps at 1 and 3.
        val w = width / 5f
        for (i in 0 until 3) {
            // level stays in 0.3..1, and each bar lags a third of a cycle behind the one before.
            // Example: at phase 0, bar 0 gets 0.3 and bar 1 gets about 0.906.
            val level = 0.3f + 0.7f * Math.abs(Math.sin((phase + i / 3f) * Math.PI)).toFloat()
            val left = w * (i * 2)
            // Each bar is drawn from the bottom up to level times the height.
            canvas.drawRect(left, height * (1 - level), left + w, height.toFloat(), paint)
        }
    }
}
