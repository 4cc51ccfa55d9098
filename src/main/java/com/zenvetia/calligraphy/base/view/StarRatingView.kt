package com.zenvetia.calligraphy.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

/** Five stars, [setStar] of them filled (the last one half when asked); sizes in dp. */
class StarRatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private var starSize = 16 * density
    private var spacing = 4 * density
    private var filled = 0
    private var half = false
    private val on = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFF7767.toInt() }
    private val off = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE5E5E5.toInt() }
    private val star = Path()

    /** [size] is a star's width, [gap] the space between two stars. */
    fun setStarSize(size: Int, gap: Int) {
        starSize = size * density
        spacing = gap * density
        requestLayout()
    }

    fun setStar(count: Int, halfMore: Boolean) {
        filled = count.coerceIn(0, 5)
        half = halfMore && filled < 5
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension((starSize * 5 + spacing * 4).toInt(), starSize.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val r = starSize / 2
        star.reset()
        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) r else r * 0.45f
            val angle = Math.PI / 2 + i * Math.PI / 5
            val x = r - (radius * cos(angle)).toFloat()
            val y = r - (radius * sin(angle)).toFloat()
            if (i == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
        for (i in 0 until 5) {
            canvas.save()
            canvas.translate(i * (starSize + spacing), 0f)
            canvas.drawPath(star, if (i < filled) on else off)
            if (i == filled && half) {
                canvas.clipRect(0f, 0f, r, starSize)
                canvas.drawPath(star, on)
            }
            canvas.restore()
        }
    }
}
