/*
 * Draws up to four short horizontal bars that count the videos before or after the current one in
 * the view model's list. The left attribute picks the direction, and each change of currentVideo
 * recomputes count and redraws.
 */
package com.zenvetia.bf.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Observer
import com.zenvetia.appttstudy.R
import com.zenvetia.bf.vm.BFFragmentVideoViewModel
import app.util.DensityUtils
import kotlin.math.max
import kotlin.math.min

/**
 * 底部“上一个”，“下一个”的标识view，现在最多只显示4个块直观展示
 */
class BFVideoControlPrevAfterFragmentView : View {
    private fun update() {
        val viewModel = actVmodel ?: return
        viewModel.apply {
            if (currentVideo.value != null && videoList.value != null) {
                // Example with ten videos and the current one at index 2: left gives min(2,4)=2
                // bars, right gives min(10-2-1,4)=4. If the current video is absent from the list,
                // indexOf returns -1, so left shows 0 and right shows min(size,4).
                count = videoList.value!!.indexOf(currentVideo.value!!)
                count = if (left) {
                    max(min(count, maxVisible), 0)
                } else {
                    max(min(videoList.value!!.size - count - 1, maxVisible), 0)
                }
            }
        }
        invalidate()
    }

    private val courseObserver = Observer<Any?> {
        update()
    }

    private fun changeCurrCourse() {
        // The observer is registered only while attached; onAttachedToWindow calls this again, and
        // onDetachedFromWindow or the setter removes the observer.
        if (isAttachedToWindow) {
            actVmodel?.currentVideo?.observeForever(courseObserver)
        }
        update()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        changeCurrCourse()
    }

    override fun onDetachedFromWindow() {
        actVmodel?.currentVideo?.removeObserver(courseObserver)
        super.onDetachedFromWindow()
    }

    var actVmodel: BFFragmentVideoViewModel? = null
        set(value) {
            field?.currentVideo?.removeObserver(courseObserver)
            field = value
            changeCurrCourse()
        }

    val colors = arrayOf(
        0x7FFFFFFF,
        0x59FFFFFF,
        0x3FFFFFFF,
        0x19FFFFFF
    )

    var left = false

    val paint = Paint()

    private val maxVisible = 4

    val dimen5 = DensityUtils.dpToPx(context, 5f)

    val dimen10 = dimen5 * 2

    val dimen25 = dimen5 * 5

    val padingTopAndBottom = dimen5 * 2

    var count = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val arr = context?.obtainStyledAttributes(attrs, R.styleable.BFVideoControlPrevAfterFragmentView)
        left = arr?.getBoolean(R.styleable.BFVideoControlPrevAfterFragmentView_left, false) ?: false
        arr?.recycle()
        paint.apply {
            strokeWidth = dimen10
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The size ignores the specs: 4 bars of 25dp plus 3 gaps of 5dp make 115dp wide, and 10dp
        // padding, a 10dp stroke and 10dp padding make 30dp high.
        val measuredWidth = (dimen25 * maxVisible + (maxVisible - 1) * dimen5).toInt()
        val measuredHeight = (padingTopAndBottom + dimen10 + padingTopAndBottom).toInt()
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Each line is 15dp long, but the round caps of the 10dp stroke add 5dp at each end, so a
        // bar spans 25dp. Left starts at width-20dp and steps 30dp leftwards.
        val axleBackPrev = width - dimen25 + dimen10 - dimen5
        val dividerStart = dimen5
        var currX = if (left) axleBackPrev else dividerStart
        val currY = padingTopAndBottom + dimen5
        // take() rejects a negative count; colors are used in array order, one per bar.
        if (count >= 0) {
            colors.take(count).forEach {
                paint.color = it
                canvas?.drawLine(
                    currX,
                    currY,
                    currX + dimen25 - dimen10,
                    currY,
                    paint
                )
                if (left) {
                    currX -= (dimen5 + dimen25)
                } else {
                    currX += (dimen5 + dimen25)
                }
            }
        }
    }
}
