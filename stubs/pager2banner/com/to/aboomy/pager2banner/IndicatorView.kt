// Stand-in for Pager2Banner (com.to.aboomy.pager2banner): the built-in dot indicator.
package com.to.aboomy.pager2banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), Indicator {
    private val density = resources.displayMetrics.density
    private val radius = 3.5f * density
    private val spacing = 10f * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var color = Color.GRAY
    private var selectorColor = Color.WHITE
    private var style = INDICATOR_CIRCLE
    private var count = 0
    private var position = 0
    private var offset = 0f
    private var params: RelativeLayout.LayoutParams? = null

    fun setIndicatorColor(color: Int) = apply { this.color = color; invalidate() }

    fun setIndicatorSelectorColor(color: Int) = apply { selectorColor = color; invalidate() }

    /** [INDICATOR_CIRCLE] draws round dots; any other style draws the selected dot stretched to a bar. */
    fun setIndicatorStyle(style: Int) = apply { this.style = style; requestLayout() }

    private fun selectedWidth() = if (style == INDICATOR_CIRCLE) 2 * radius else 4 * radius

    override fun initIndicatorCount(pagerCount: Int) {
        count = pagerCount
        visibility = if (pagerCount > 1) VISIBLE else GONE
        requestLayout()
    }

    override fun getView(): View = this

    override fun getParams(): RelativeLayout.LayoutParams = params ?: RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addRule(RelativeLayout.CENTER_HORIZONTAL)
        bottomMargin = (10 * density).toInt()
    }.also { params = it }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        offset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (count == 0) 0f else (count - 1) * (2 * radius + spacing) + selectedWidth()
        setMeasuredDimension(
            resolveSize((width + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((2 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // The selected dot jumps to the next page once the scroll passes halfway. The library's
        // indicator moves the selection smoothly with the scroll offset.
        val current = if (offset > 0.5f) (position + 1) % maxOf(count, 1) else position
        var x = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        for (i in 0 until count) {
            val w = if (i == current) selectedWidth() else 2 * radius
            paint.color = if (i == current) selectorColor else color
            canvas.drawRoundRect(RectF(x, top, x + w, top + 2 * radius), radius, radius, paint)
            x += w + spacing
        }
    }

    companion object {
        const val INDICATOR_CIRCLE = 0
    }
}
