// Stand-in for the MagicIndicator-style tab library (`indicator`): a title that changes colour, size and weight
// when selected, a triangle indicator, and the helper that animates a tab switch.
package indicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator
import android.widget.TextView
import com.zenvetia.calligraphy.customtab.MagicIndicator

/** A title drawn in [selectedColor] / [selectedSize] sp (bold with [isSelectBold]) when selected, else in the normal ones. */
class ColorTransitionPagerTitleView(context: Context) : TextView(context), PagerTitleView {
    var normalColor = 0
    var selectedColor = 0
    var normalSize = 14
    var selectedSize = 14
    var isSelectBold = false

    init {
        gravity = Gravity.CENTER
        val pad = DensityUtils.dip2px(context, 10.0)
        setPadding(pad, 0, pad, 0)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize.toFloat())
        typeface = if (isSelectBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize.toFloat())
        typeface = Typeface.DEFAULT
    }
}

/**
 * A triangle [lineHeight] px high (twice as wide) under the middle of the selected title, [yOffset] px from the
 * bottom edge; mode 1 points it up, other modes down. Filled with a gradient from the start to the end colour.
 */
class TriangularPagerIndicator(context: Context) : View(context), PagerIndicator {
    var yOffset = 0
    var lineHeight = 0
    private var mode = 0
    private var startColor = 0
    private var endColor = 0
    private var centerX = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    fun setMode(mode: Int) {
        this.mode = mode
        invalidate()
    }

    fun setGradientColor(start: Int, end: Int) {
        startColor = start
        endColor = end
        invalidate()
    }

    override fun onMove(from: View?, to: View?, fraction: Float) {
        val target = to ?: return
        val toX = (target.left + target.right) / 2f
        val fromX = from?.let { (it.left + it.right) / 2f } ?: toX
        centerX = fromX + (toX - fromX) * fraction
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (centerX < 0 || lineHeight <= 0) return
        val bottom = height - yOffset.toFloat()
        val top = bottom - lineHeight
        path.reset()
        if (mode == 1) {
            path.moveTo(centerX, top); path.lineTo(centerX - lineHeight, bottom); path.lineTo(centerX + lineHeight, bottom)
        } else {
            path.moveTo(centerX - lineHeight, top); path.lineTo(centerX + lineHeight, top); path.lineTo(centerX, bottom)
        }
        path.close()
        paint.shader = LinearGradient(centerX - lineHeight, 0f, centerX + lineHeight, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawPath(path, paint)
    }
}

/** Switches the tab of a [MagicIndicator]'s navigator: selects the title and slides the indicator over [duration] ms. */
class TabSwitchHelper(private val indicator: MagicIndicator) {
    private var interpolator: Interpolator? = null
    private var duration = 0L
    private var animator: ValueAnimator? = null

    fun setInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun setDuration(duration: Int) {
        this.duration = duration.toLong()
    }

    fun handlePageSelected(position: Int) {
        val navigator = indicator.navigator ?: return
        val from = navigator.selected
        animator?.cancel()
        navigator.select(position)
        navigator.titleView(position)?.let { indicator.smoothScrollTo(maxOf(0, it.left - (indicator.width - it.width) / 2), 0) }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@TabSwitchHelper.duration
            this@TabSwitchHelper.interpolator?.let { interpolator = it }
            addUpdateListener { navigator.moveIndicator(from, position, it.animatedValue as Float) }
            start()
        }
    }
}
