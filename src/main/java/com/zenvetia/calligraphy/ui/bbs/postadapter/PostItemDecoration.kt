/*
 * Reserves a strip of bottomSpace pixels under each child whose tag equals 666 and paints it in
 * dividerColor. getItemOffsets makes the gap during layout and onDraw fills that same gap, so both
 * must test the same tag for colour and space to line up.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PostItemDecoration(
    private val bottomSpace: Int,
    private val dividerColor: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Only items tagged with 666 get a bottom divider
        if (view.tag == 666) {
            outRect.bottom = bottomSpace
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Stops one short of the layout manager's item count, reads children by that index, and
        // skips null or non-visible ones.
        for (i in 0 until (parent.layoutManager!!.itemCount - 1)) {
            val child: View? = parent.layoutManager!!.getChildAt(i)
            if (null != child && child.visibility == View.VISIBLE) {
                if (child.tag == 666) {
                    val left: Float = child.getLeft().toFloat()
                    val top: Float = child.getBottom().toFloat()
                    val right: Float = child.getRight().toFloat()
                    // The rectangle spans the child's width and starts at its bottom edge, e.g.
                    // bottom 300 with bottomSpace 2 fills y 300 to y 302.
                    val bottom: Float = (child.getBottom() + bottomSpace).toFloat()
                    val p = Paint()
                    p.color = dividerColor
                    c.drawRect(left, top, right, bottom, p)
                }
            }
        }
    }
}
