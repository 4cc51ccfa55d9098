/*
 * RecyclerView extensions that scroll to a position and find visible positions in the same way for
 * linear (including grid) and staggered-grid layout managers. Any other layout manager is ignored,
 * and the finders then return 0.
 */
package ui.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Null or negative positions are ignored. stopScroll runs first so that an ongoing fling or smooth
 * scroll does not continue after the jump.
 */
fun RecyclerView.scrollToPositionWithOffset2(position: Int?, offset: Int) {
    if (position == null || position < 0) {
        return
    }
    stopScroll()
    val lm: RecyclerView.LayoutManager? = layoutManager
    if (lm is LinearLayoutManager) {
        lm.scrollToPositionWithOffset(position, offset)
    } else if (lm is StaggeredGridLayoutManager) {
        lm.scrollToPositionWithOffset(position, offset)
    }
}
/**
 * With a nonzero offset, scans from the first visible item for the first laid-out view spanning
 * that y offset. For example, offset 200 with item 3 at top 150 and bottom 260 returns 3. If
 * nothing matches, the first visible position is returned.
 */
fun RecyclerView.findFirstVisibleItemAt(offset: Int = 0): Int {
    var firstVisiblePosition = 0
    val lm: RecyclerView.LayoutManager? = layoutManager
    if (lm is LinearLayoutManager) {
        if (offset == 0) {
            firstVisiblePosition = lm.findFirstVisibleItemPosition()
        } else {
            firstVisiblePosition = lm.findFirstVisibleItemPosition()
            (firstVisiblePosition until lm.itemCount).forEach {
                val holder = lm.findViewByPosition(it)
                if (holder != null && holder.top <= offset && holder.bottom >= offset) {
                    return it
                }
            }
        }
    } else if (lm is StaggeredGridLayoutManager) {
        if (offset == 0) {
            // Staggered layouts use only the first span's position.
            firstVisiblePosition = lm.findFirstVisibleItemPositions(null).firstOrNull() ?: 0
        } else {
            firstVisiblePosition = lm.findFirstVisibleItemPositions(null).firstOrNull() ?: 0
            (firstVisiblePosition until lm.itemCount).forEach {
                val holder = lm.findViewByPosition(it)
                if (holder != null && holder.top <= offset && holder.bottom >= offset) {
                    return it
                }
            }
        }
    }
    return firstVisiblePosition
}
fun RecyclerView.findLastVisibleItemPosition2(): Int {
    var lastVisiblePosition = 0
    val lm: RecyclerView.LayoutManager? = layoutManager
    if (lm is LinearLayoutManager) {
        lastVisiblePosition = lm.findLastVisibleItemPosition()
    } else if (lm is StaggeredGridLayoutManager) {
        // Only the first span's last visible position is reported.
        lastVisiblePosition = lm.findLastVisibleItemPositions(null).firstOrNull() ?: 0
    }
    return lastVisiblePosition
}
