/*
 * Drives a three-wheel slot machine over a shared list of prize bitmaps. Callers set the start
 * positions, then the bitmaps, optionally the target index, and then call startSpin. Each wheel
 * scrolls a random distance, with a longer duration for each later wheel. The listener marks the
 * start on the first wheel and the finish on the third, which reports bingoIndex to the
 * OnSpinFinishedListener. The spinning flag blocks overlapping spins.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.LayoutSlotMachineBinding
import com.zenvetia.core.ui.customView.pickerViewWheel.WheelView
import kotlin.random.Random
import wheelscroll.WheelScrollListener

class SlotMachineView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {
    interface OnSpinFinishedListener {
        fun onSpinFinished(position: Int)
    }

    private val binding: LayoutSlotMachineBinding =
        LayoutSlotMachineBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The wheels are in order here; this index matches positions and the duration multiplier in
     * startSpin.
     */
    private val wheelViews by lazy { arrayOf(binding.b, binding.c, binding.d) }

    private val positions = intArrayOf(0, 0, 0)

    private val pictures = mutableListOf<Bitmap>()

    //初始设定值
    private var cycleLength = 80
    /**
     * Index reported when the spin finishes; startSpin refuses to run unless it lies inside
     * pictures.
     */
    private var bingoIndex = 0
    private var spinning = false
    private var forward = false

    private var onScrollListener: OnSpinFinishedListener? = null

    //是否正在滚动
    fun isSpinning() = spinning

    /**
     * The start is tracked on wheel b and the finish on wheel d, which has the longest duration,
     * so spinning stays true until the last wheel stops.
     */
    private val wheelListener = object : WheelScrollListener {
        override fun onScrollStarted(wheel: WheelView) {
            if (wheel == binding.b) {
                setSpinning(true)
            }
        }

        override fun onScrollFinished(view: WheelView) {
            if (view == binding.d) {
                setSpinning(false)
                onScrollListener?.onSpinFinished(bingoIndex)
            }
        }
    }

    private fun setSpinning(spinning: Boolean) {
        this.spinning = spinning
    }

    /**
     * Draws again until the result differs from notTheIndex.
     */
    private fun pickOtherIndex(notTheIndex: Int, size: Int): Int {
        var result = Random.nextInt(size)
        while (notTheIndex == result) {
            result = Random.nextInt(size)
        }
        return result
    }

    /**
     * 滚轮滑动中随机选取一个图片停留
     */
    private fun spinWheel(randBingo: Int, wheel: WheelView, duration: Int) {
        // The distance is one full cycle, plus the offset back to item 0, plus a target. With 5
        // pictures, cycleLength 50, current 3 and target 2, the wheel scrolls 50+5-3+2 = 54 items
        // and lands on 57, which is 2 modulo 5. When forward is set, every wheel uses bingoIndex
        // as the target instead of randBingo.
        val current = wheel.currentItem
        wheel.scroll(
            if (forward) cycleLength + pictures.size - current + bingoIndex else randBingo + (cycleLength + pictures.size - current),
            duration
        )
    }

    /**
     * 初始化滚轮位置
     */
    fun setPositions(first: Int, second: Int, third: Int) {
        positions[0] = if (first < 0) 0 else first
        positions[1] = if (second < 0) 0 else second
        positions[2] = if (third < 0) 0 else third
        bingoIndex = if (third < 0) 0 else third
    }

    /**
     * 传入滚轮背景图片
     */
    fun setPictures(pics: List<Bitmap>) {
        // addAll appends, so a second call grows the list; cycleLength becomes ten passes over the
        // list, so 6 pictures give 60.
        pictures.addAll(pics)
        cycleLength = pictures.size * 10
        for (i in wheelViews.indices) {
            val wheel = wheelViews[i]
            wheel.setCenterDrawable(R.drawable.wheel_hight_transparent_bg)
            wheel.addScrollingListener(wheelListener)
            wheel.setViewAdapter(PrizeImageAdapter(context, pictures))
            // Applies the positions stored by setPositions, so that call must come first.
            wheel.currentItem = positions[i]
            wheel.setCyclic(true)
            wheel.isEnabled = false
        }
    }

    /**
     * 开始滚动滚轮
     */
    fun startSpin(forward: Boolean) {
        this.forward = forward
        if (spinning) {
            //正在滚动
            return
        }
        val first = bingoIndex
        // Spins are refused while pictures is empty or bingoIndex is out of range.
        if (first < 0 || first >= pictures.size) {
            //超过和小于正常值
            return
        }
        val randomIndex = Random.nextInt(pictures.size)

        for (i in wheelViews.indices) {
            val wheel = wheelViews[i]
            val nextIndex = when (i) {
                0 -> {
                    randomIndex
                }
                1 -> {
                    Random.nextInt(pictures.size)
                }
                else -> {
                    //第三个选不为第一个选中的值
                    pickOtherIndex(randomIndex, pictures.size)
                }
            }
            spinWheel(nextIndex, wheel, (i + 1) * 1000)
        }
    }

    //设置将要滚动的位置
    fun setBingoIndex(index: Int) {
        bingoIndex = index
    }

    //设置滚动监听
    fun setOnScrollListener(listener: OnSpinFinishedListener?) {
        onScrollListener = listener
    }
}
