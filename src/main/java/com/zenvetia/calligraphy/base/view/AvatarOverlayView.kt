package com.zenvetia.calligraphy.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/** A row of round avatars, each one partly over the one before it. */
class AvatarOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** How many stand-in avatars to show when the caller has none of its own. */
    class Style private constructor(val count: Int) {
        companion object {
            fun of(count: Int) = Style(count)
        }
    }

    /**
     * Shows [avatars] (or [style]'s count of stand-in avatars), each [avatarSize] or [nameSize]
     * pixels wide; course rows overlap a third of an avatar, others a quarter.
     */
    fun setAvatars(
        avatars: List<String>? = null,
        avatarSize: Int = 0,
        style: Style? = null,
        isCourse: Boolean = true,
        nameSize: Int = 0
    ) {
        removeAllViews()
        val urls = avatars ?: defaultAvatars(style?.count ?: 0)
        val size = listOf(avatarSize, nameSize).firstOrNull { it > 0 } ?: (18 * resources.displayMetrics.density).toInt()
        val overlap = if (isCourse) size / 3 else size / 4
        urls.forEachIndexed { index, url ->
            addView(SimpleDraweeView(context).apply {
                hierarchy.roundingParams = RoundingParams.asCircle()
                setImageURI(url)
            }, LayoutParams(size, size).apply { if (index > 0) marginStart = -overlap })
        }
    }

    companion object {
        /** [count] avatars picked from the stand-in avatar list. */
        fun defaultAvatars(count: Int): List<String> = getAvatarUrls().shuffled().take(count)
    }
}
