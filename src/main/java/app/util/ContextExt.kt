/*
 * Context extensions, reached from Java as ContextExt methods, for dp conversion and drawable
 * lookup.
 */
@file:JvmName("ContextExt")

package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** This many dp in pixels. */
fun Context.dp2px(dp: Float): Float = dp * resources.displayMetrics.density

/**
 * Nullable because ContextCompat.getDrawable's result is nullable.
 */
fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(this, resId)
