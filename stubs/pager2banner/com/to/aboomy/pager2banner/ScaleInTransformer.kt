// Stand-in for Pager2Banner (com.to.aboomy.pager2banner): shrinks the pages beside the centre one.
package com.to.aboomy.pager2banner

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ScaleInTransformer(private val minScale: Float = 0.85f) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = minScale + (1 - minScale) * (1 - abs(position).coerceAtMost(1f))
        page.pivotY = page.height / 2f
        page.pivotX = if (position < 0) page.width.toFloat() else if (position > 0) 0f else page.width / 2f
        page.scaleX = scale
        page.scaleY = scale
    }
}
