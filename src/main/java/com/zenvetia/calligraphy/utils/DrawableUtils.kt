/*
 * Each builder returns a new GradientDrawable, so callers may change one without touching others;
 * all the other builders forward to solidRound.
 */
package com.zenvetia.calligraphy.utils

import android.graphics.drawable.GradientDrawable

/** Solid rounded-rectangle backgrounds made in code. */
object DrawableUtils {

    @JvmStatic
    fun solidRound(color: Int, radius: Float): GradientDrawable = GradientDrawable().apply {
        // An ARGB colour int, not a resource id.
        setColor(color)
        // One radius for all four corners, in pixels.
        cornerRadius = radius
    }

    @JvmStatic
    fun createRoundDrawable(color: Int, radius: Float): GradientDrawable = solidRound(color, radius)

    @JvmStatic
    fun createRoundedDrawable(color: Int, radius: Float): GradientDrawable = solidRound(color, radius)

    @JvmStatic
    fun roundRect(color: Int, radius: Float): GradientDrawable = solidRound(color, radius)

    @JvmStatic
    fun createBackground(color: Int, radius: Float): GradientDrawable = solidRound(color, radius)
}
