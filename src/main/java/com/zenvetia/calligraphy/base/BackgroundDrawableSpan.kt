/*
 * Replaces a text range with the same text drawn bold and centred on a drawable background.
 * getSize measures the run at the span's text size, adds margins and padding, and returns the
 * width the layout reserves; with a fixed width it also rewrites both paddings so that draw
 * centres the text inside that width. draw then rebuilds the background rectangle from the same
 * widths, clamps its height, paints the drawable and the text, and restores the paint's colour and
 * text size. Values are given in dp (text size in sp) and converted to pixels once, at
 * construction.
 */
package com.zenvetia.calligraphy.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.NinePatchDrawable
import android.text.style.ReplacementSpan
import androidx.core.content.res.ResourcesCompat
import app.util.DensityUtils
import kotlin.math.max

class BackgroundDrawableSpan(context: Context,
                             private val textColor: Int,
                             backgroundId: Int,
                             textSize: Float = 0f,
                             paddingLeft: Float = 0f,
                             paddingRight: Float = 0f,
                             topOffset: Float = 0f,
                             bottomOffset: Float = 0f,
                             leftMargin: Float = 0f,
                             rightMargin: Float = 0f,
                             fixedWidth: Float = -1f,
                             maxHeight: Float = -1f,
                             minHeight: Float = -1f,
                             fixedHeight: Float = -1f) : ReplacementSpan() {

    /**
     * Scaled pixels; zero or less leaves the paint's own text size in use.
     */
    private var textSize: Float
    /**
     * Mutable because getSize overwrites both paddings when fixedWidth is positive, and draw reads
     * the updated values.
     */
    private var paddingRight: Int
    private var paddingLeft: Int
    private val topOffset: Float
    private val bottomOffset: Float
    private val leftMargin: Int
    private val rightMargin: Int
    private val background: Drawable?
    private val fixedWidth: Int
    /**
     * Like fixedWidth, this field and the two below use -1 to mean unset.
     */
    private val maxHeight: Int
    private val minHeight: Int
    private val fixedHeight: Int

    init {
        // Each dp value is multiplied by density and truncated; for example, 8 dp at density 2.75
        // gives 22 px.
        val scale = DensityUtils
        this.textSize = scale.scaledDensity() * textSize
        this.paddingLeft = (scale.density() * paddingLeft).toInt()
        this.paddingRight = (scale.density() * paddingRight).toInt()
        this.topOffset = scale.density() * topOffset
        this.bottomOffset = scale.density() * bottomOffset
        this.leftMargin = (scale.density() * leftMargin).toInt()
        this.rightMargin = (scale.density() * rightMargin).toInt()
        this.background = ResourcesCompat.getDrawable(context.resources, backgroundId, null)
        // Non-positive inputs stay -1, so the later checks for values above zero skip them.
        this.fixedWidth = if (fixedWidth > 0) (scale.density() * fixedWidth).toInt() else -1
        this.maxHeight = if (maxHeight > 0) (scale.density() * maxHeight).toInt() else -1
        this.minHeight = if (minHeight > 0) (scale.density() * minHeight).toInt() else -1
        this.fixedHeight = if (fixedHeight > 0) (scale.density() * fixedHeight).toInt() else -1
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val oldColor = paint.color
        val oldTextSize = paint.textSize
        // Applies the span's size before measuring, so the rectangle width matches the one getSize
        // computed.
        if (textSize > 0) {
            paint.textSize = textSize
        }
        // Only a positive topOffset moves the top down; a zero or negative offset leaves it
        // unchanged.
        val top = if (topOffset > 0) {
            top + topOffset
        } else {
            top.toFloat()
        }
        // Height rules in priority order: fixedHeight, then a cap at maxHeight, then a floor at
        // minHeight, otherwise bottom minus bottomOffset. bottomOffset applies only in the last
        // case; for example, a 40 px line with maxHeight 30 ends at top + 30.
        var bottom = if (fixedHeight > 0) {
            top + fixedHeight
        } else if (maxHeight > 0 && bottom - top > maxHeight) {
            top + maxHeight
        } else if (minHeight > 0 && bottom - top < minHeight) {
            top + minHeight
        } else {
            bottom - bottomOffset
        }
        // The width is the getSize width without rightMargin, so the right margin remains empty
        // space after the background.
        val rectF = RectF(x + leftMargin, top, x + leftMargin + paint.measureText(text, start, end).toInt() + paddingLeft + paddingRight, bottom)
        if (background != null) {
            // Nine-patch and gradient drawables are stretched through their bounds, and a bitmap
            // is scaled into the rectangle; any other drawable type gets no background.
            when (background) {
                is NinePatchDrawable -> {
                    background.setBounds(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
                    background.draw(canvas)
                }
                is GradientDrawable -> {
                    background.setBounds(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
                    background.draw(canvas)
                }
                is BitmapDrawable -> {
                    val bitmap = background.bitmap!!
                    canvas.drawBitmap(
                            bitmap,
                            null,
                            rectF,
                            paint
                    )
                }
            }
        }
        paint.color = textColor
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.CENTER
        val fontMetrics = paint.fontMetrics
        // Subtracting half the sum of the font-metric top and bottom from the centre line centres
        // the glyphs vertically; for example, top -40 and bottom 10 put the baseline at centreY +
        // 15.
        canvas.drawText(text ?: "", start, end, rectF.centerX(), rectF.centerY() - (fontMetrics.top / 2) - (fontMetrics.bottom / 2), paint)
        // Colour and size are put back so that later text drawn with this paint keeps its own
        // values.
        paint.color = oldColor
        paint.textSize = oldTextSize
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fontMetricsInt: Paint.FontMetricsInt?): Int {
        val oldTextSize = paint.textSize
        if (textSize > 0) {
            paint.textSize = textSize
        }
        // Measured at the span's text size, so layout and draw agree on the width.
        val measureText = paint.measureText(text, start, end).toInt()
        var width = measureText + leftMargin + paddingLeft + paddingRight + rightMargin
        // The width becomes at least fixedWidth, and the leftover is split evenly into padding;
        // for example, text 40, margins 4 + 4 and fixedWidth 80 give 16 px of padding on each
        // side.
        if (fixedWidth > 0) {
            width = max(width, fixedWidth)
            val padding = (width - measureText - leftMargin - rightMargin) / 2
            // draw reads this padding, so it must run after getSize to centre within the fixed
            // width.
            paddingRight = padding
            paddingLeft = padding
        }
        paint.textSize = oldTextSize
        return width
    }
}
