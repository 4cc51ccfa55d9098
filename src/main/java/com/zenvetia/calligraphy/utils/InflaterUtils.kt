/*
 * Static forms for Java callers; each returns LayoutInflater.from of the Context given or of
 * view.context.
 */
package com.zenvetia.calligraphy.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/** The LayoutInflater of a Context or of a View's Context. */
object InflaterUtils {
    @JvmStatic fun from(context: Context): LayoutInflater = LayoutInflater.from(context)
    /**
     * Uses the view's own Context, which may be a themed wrapper rather than the Activity.
     */
    @JvmStatic fun from(view: View): LayoutInflater = LayoutInflater.from(view.context)
    @JvmStatic fun getLayoutInflater(context: Context): LayoutInflater = LayoutInflater.from(context)
    @JvmStatic fun getLayoutInflater(view: View): LayoutInflater = LayoutInflater.from(view.context)
    @JvmStatic fun getInflater(view: View): LayoutInflater = LayoutInflater.from(view.context)
    @JvmStatic fun inflaterOf(context: Context): LayoutInflater = LayoutInflater.from(context)
}
