// Stand-in for BRV (com.drake.brv): list divider / spacing decoration.
package com.drake.brv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation

/**
 * HORIZONTAL puts a line under each item but the last, VERTICAL one to the right of each item but the
 * last, GRID spaces the cells of a grid (no outer edge). The gaps are painted in [setColor]'s colour.
 */
open class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    var orientation = DividerOrientation.HORIZONTAL
    private var size = 1
    private val paint = Paint().apply { color = 0 }

    /** Divider thickness in px, or in dp when [dp] is true. */
    fun setDivider(width: Int = 1, dp: Boolean = false) {
        size = if (dp) (width * context.resources.displayMetrics.density + 0.5f).toInt() else width
    }

    fun setColor(@ColorInt color: Int) {
        paint.color = color
    }

    override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        when (orientation) {
            DividerOrientation.HORIZONTAL -> if (position < count - 1) outRect.bottom = size
            DividerOrientation.VERTICAL -> if (position < count - 1) outRect.right = size
            DividerOrientation.GRID -> {
                val lm = parent.layoutManager as? GridLayoutManager
                val spans = lm?.spanCount ?: 1
                val column = lm?.spanSizeLookup?.getSpanIndex(position, spans) ?: 0
                val row = lm?.spanSizeLookup?.getSpanGroupIndex(position, spans) ?: position
                val vertical = lm?.orientation != RecyclerView.HORIZONTAL
                val before = column * size / spans
                val after = size - (column + 1) * size / spans
                if (vertical) {
                    outRect.set(before, if (row > 0) size else 0, after, 0)
                } else {
                    outRect.set(if (row > 0) size else 0, before, 0, after)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (paint.color == 0) return
        val lm = parent.layoutManager ?: return
        val bounds = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            lm.getDecoratedBoundsWithMargins(child, bounds)
            // Paint the frame between the decorated bounds and the child.
            val l = child.left.toFloat(); val t = child.top.toFloat(); val r = child.right.toFloat(); val b = child.bottom.toFloat()
            canvas.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), t, paint)
            canvas.drawRect(bounds.left.toFloat(), b, bounds.right.toFloat(), bounds.bottom.toFloat(), paint)
            canvas.drawRect(bounds.left.toFloat(), t, l, b, paint)
            canvas.drawRect(r, t, bounds.right.toFloat(), b, paint)
        }
    }
}
