package com.zenvetia.dailystudy.usercenter.ui.main.find.food.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.zenvetia.appttstudy.R

/**
 * The energy ring of the health record: how much of the day's energy is used up (percent), with
 * the description above and the remaining (or exceeded) kcal and its label inside.
 */
class EnergyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val density = resources.displayMetrics.density
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 10 * density; strokeCap = Paint.Cap.ROUND }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var progress = 0f
    private var des = ""
    private var desColor = Color.parseColor("#AAAAAA")
    private var limit = ""
    private var surplus = "0"
    private var surplusColor = Color.parseColor("#FD8B28")

    fun setProgress(progress: Float) { this.progress = progress.coerceIn(0f, 100f); invalidate() }
    fun setDesString(des: String) { this.des = des; invalidate() }
    fun setDesStringColor(color: Int) { desColor = color; invalidate() }
    fun setLimitString(limit: String) { this.limit = limit; invalidate() }
    fun setSurplusCalory(surplus: String) { this.surplus = surplus; invalidate() }
    fun setSurplusColor(color: Int) { surplusColor = color; invalidate() }

    /** What the ring says, for reading the screen: the figures in their order. */
    override fun getContentDescription(): CharSequence = "$limit $surplus $des"

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height) - ring.strokeWidth * 2
        val box = RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        ring.color = Color.parseColor("#F3F3F3")
        canvas.drawArc(box, 135f, 270f, false, ring)
        ring.color = surplusColor
        canvas.drawArc(box, 135f, 270f * progress / 100f, false, ring)
        text.textSize = 12 * density; text.color = Color.parseColor("#666666")
        canvas.drawText(limit, width / 2f, height / 2f - 14 * density, text)
        text.textSize = 26 * density; text.color = surplusColor
        canvas.drawText(surplus, width / 2f, height / 2f + 14 * density, text)
        text.textSize = 11 * density; text.color = desColor
        canvas.drawText(des, width / 2f, height / 2f + 34 * density, text)
    }
}

/** A bar for a nutrient's share of a food's energy, in percent. */
class NutrientProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    init {
        max = 1000
    }

    fun setProgressValue(percent: Float, animate: Boolean) = setProgress((percent * 10).toInt(), animate)
}

/** The BMI scale, thin to obese (14 to 34), with a mark at the member's BMI. */
class BmiIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bmi: Float? = null
    private val bands = listOf(18.4f to "#5CA2F4", 23.9f to "#00D99D", 27.9f to "#F18D0F", 34f to "#FE4633")

    fun setBmi(bmi: Float) { this.bmi = bmi; invalidate() }

    private fun x(value: Float) = width * ((value.coerceIn(14f, 34f) - 14f) / 20f)

    override fun onDraw(canvas: Canvas) {
        val top = height * 0.5f
        var from = 14f
        bands.forEach { (to, color) ->
            paint.color = Color.parseColor(color)
            canvas.drawRect(x(from), top, x(to), height.toFloat(), paint)
            from = to
        }
        bmi?.let {
            paint.color = Color.parseColor("#333333")
            canvas.drawCircle(x(it), top / 2, top / 3, paint)
        }
    }
}

/** A value with its unit (e.g. "172 cm"), or the prompt to choose one while there is none. */
class HealthyValueText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setValueText(value: String?) {
        text = value ?: context.getString(R.string.al_please_choose)
        setTextColor(Color.parseColor(if (value == null) "#AAAAAA" else "#333333"))
    }

    fun setValueWithUnit(value: Number?, unit: String) = setValueText(value?.let { "$it $unit" })

    fun setStringText(value: Number?, unit: String) = setValueWithUnit(value, unit)
}

/** The empty state of the food comparison, whose text starts picking a food. */
class FoodEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setClickTextAction(action: () -> Unit) = setOnClickListener { action() }
}
