/*
 * Computes each item's offsets from a shared Builder and, in onDraw, paints a rectangle of the
 * same thickness into each gap that follows an item. getItemOffsets and onDraw use the same
 * last-item rule, so a drawn divider always sits in a reserved gap. The edge space before the
 * first item is reserved but never painted.
 */
package com.zenvetia.calligraphy.base

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps between the items of a list, drawn as a divider when a colour is set. Vertical lists get
 * the gap below each item, horizontal ones to its right; the last item gets none unless asked,
 * and the outer edges only with includeEdge / edgeSpace. Made with [Builder].
 */
class SimpleItemDecoration private constructor(private val b: Builder) : RecyclerView.ItemDecoration() {

    /**
     * The colour is read once here, so calling setColor on the Builder after build() changes the
     * onDraw check but not the painted colour.
     */
    private val paint = Paint().apply { color = b.color }

    /**
     * With no adapter the count is 0, so nothing counts as last, because -1 matches no position.
     */
    private fun isLast(position: Int, parent: RecyclerView) = position == (parent.adapter?.itemCount ?: 0) - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // The last item gets no gap unless drawLast is set: with size 10, three items and drawLast
        // false, the bottoms are 10, 10 and 0 before the edge is applied.
        val gap = if (!isLast(position, parent) || b.drawLast) b.size else 0
        // edgeSpace wins when it is 0 or more, so even 0 overrides includeEdge; otherwise
        // includeEdge reuses size.
        val edge = if (b.edgeSpace >= 0) b.edgeSpace else if (b.includeEdge) b.size else 0
        if (b.orientation == RecyclerView.HORIZONTAL) {
            // The last item takes the larger of gap and edge: with size 10, edgeSpace 4 and
            // drawLast false it gets 4, and with drawLast true it gets 10.
            outRect.right = if (isLast(position, parent)) maxOf(gap, edge) else gap
            if (position == 0) outRect.left = edge
            outRect.top = b.offset
            outRect.bottom = b.offset
        } else {
            outRect.bottom = if (isLast(position, parent)) maxOf(gap, edge) else gap
            if (position == 0) outRect.top = edge
            outRect.left = b.offset
            outRect.right = b.offset
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Colour 0 (fully transparent) means no divider is drawn; the gaps remain as plain
        // offsets.
        if (b.color == 0 || b.size <= 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || (isLast(position, parent) && !b.drawLast)) continue
            if (b.orientation == RecyclerView.HORIZONTAL) {
                val left = child.right.toFloat()
                c.drawRect(left, (child.top + b.startInset).toFloat(), left + b.size, (child.bottom - b.endInset).toFloat(), paint)
            } else {
                val top = child.bottom.toFloat()
                // Vertical dividers span the list's width inside its padding, narrowed by the
                // insets; horizontal ones span the child's height instead.
                c.drawRect((parent.paddingLeft + b.startInset).toFloat(), top, (parent.width - parent.paddingRight - b.endInset).toFloat(), top + b.size, paint)
            }
        }
    }

    class Builder {
        internal var size = 0
        internal var color = 0
        internal var startInset = 0
        internal var endInset = 0
        internal var drawLast = false
        internal var includeEdge = false
        internal var edgeSpace = -1
        internal var offset = 0
        /**
         * Any value other than HORIZONTAL is treated as vertical by both getItemOffsets and
         * onDraw.
         */
        internal var orientation = RecyclerView.VERTICAL

        /** Gap (divider thickness) in px. */
        fun setSize(px: Int) = apply { size = px }
        fun size(px: Int) = apply { size = px }
        fun setHeight(px: Int) = apply { size = px }
        fun setDividerHeight(px: Int) = apply { size = px }
        fun setSpace(px: Int) = apply { size = px }
        fun setItemSpace(px: Int) = apply { size = px }
        fun setSpacing(px: Int) = apply { size = px }

        /** Divider colour; without one the gap stays empty. */
        fun setColor(color: Int) = apply { this.color = color }
        fun color(color: Int) = apply { this.color = color }
        fun setDividerColor(color: Int) = apply { this.color = color }

        /** Divider inset from the start / end of the list, in px. */
        fun setPaddingLeft(px: Int) = apply { startInset = px }
        fun setPaddingRight(px: Int) = apply { endInset = px }
        fun setMarginLeft(px: Int) = apply { startInset = px }
        fun setMarginRight(px: Int) = apply { endInset = px }

        fun setDrawLast(draw: Boolean) = apply { drawLast = draw }
        fun setDrawLastLine(draw: Boolean) = apply { drawLast = draw }
        /**
         * Turns on the last divider and the edge gaps together.
         */
        fun setDrawEdges(draw: Boolean) = apply { drawLast = draw; includeEdge = draw }
        fun setIncludeEdge(include: Boolean) = apply { includeEdge = include }
        fun setEdgeSpace(px: Int) = apply { edgeSpace = px }

        /** Space on both sides across the list direction, in px. */
        fun setOffset(px: Int) = apply { offset = px }

        /** [RecyclerView.HORIZONTAL] (0) or [RecyclerView.VERTICAL] (1). */
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun setVertical(vertical: Boolean) = apply { orientation = if (vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL }

        fun build() = SimpleItemDecoration(this)
    }
}
