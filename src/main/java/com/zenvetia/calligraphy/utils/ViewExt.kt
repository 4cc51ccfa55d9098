@file:JvmName("ViewExt")

package com.zenvetia.calligraphy.utils

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.util.DensityUtils
import app.util.ToastUtils
import kotlinx.coroutines.CoroutineScope

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** This many dp in pixels. */
fun Int.dp2px(): Float = DensityUtils.dpToPx(null, toFloat())

val Int.dp: Float
    get() = DensityUtils.dpToPx(null, toFloat())

fun getScreenWidth(context: Context?): Int = DensityUtils.getScreenWidth(context)

fun showText(text: CharSequence?) = ToastUtils.showToast(text)

fun showToast(context: Context?, @StringRes resId: Int) = ToastUtils.showToast(context, resId)

fun showToast(context: Context?, text: CharSequence?) = ToastUtils.showToast(context, text)

/** The coroutine scope of the lifecycle this view is shown in, or the app-wide one when detached. */
fun View.scope(): CoroutineScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: DialogUtils.appScope()
