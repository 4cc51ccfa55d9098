package com.zenvetia.calligraphy.ui.bbs

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** Draws [drawable] (with its own bounds) in place of the spanned character, on the text's baseline. */
class DrawableSpan(drawable: Drawable) : ImageSpan(drawable, ALIGN_BASELINE)
