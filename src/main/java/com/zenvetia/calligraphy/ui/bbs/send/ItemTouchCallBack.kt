/*
 * Connects ItemTouchHelper to a RecyclerView and passes drags and swipes to OnItemTouchListener as
 * adapter positions. The allowed directions depend on the layout manager. Grids can drag in four
 * directions and cannot swipe; other layouts drag up and down and swipe sideways. Long-press
 * dragging is off, so a drag starts only when ItemTouchHelper.startDrag is called.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ItemTouchCallBack(private val onItemTouchListener: OnItemTouchListener) : ItemTouchHelper.Callback() {
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
    }

    interface OnItemTouchListener {
        /**
         * 切换item位置
         * @return true:允许切换
         */
        fun onMove(fromPos: Int, toPos: Int): Boolean

        /**
         * 侧滑删除
         */
        fun onItemSwiped(pos: Int)

    }

    /**
     * 不同的布局管理器支持不同方向的拖拽或者侧滑删除
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        val dragFlags: Int
        val swipeFlags: Int
        // Under a GridLayoutManager, dragging left is allowed and swiping returns no flags. Under
        // a LinearLayoutManager, a left swipe reaches onSwiped.
        if (recyclerView.layoutManager is GridLayoutManager ||
            recyclerView.layoutManager is StaggeredGridLayoutManager
        ) {
            dragFlags =
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
            swipeFlags = 0
        } else {
            dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        }
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while adapter updates are pending.
        // That value is passed on unchanged.
        val fromPos = viewHolder.adapterPosition //当前拖拽的item的位置
        val toPos = target.adapterPosition //目标item的位置
        return onItemTouchListener.onMove(fromPos, toPos)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun isLongPressDragEnabled(): Boolean {
        // Because of this false, a drag starts only when the adapter calls
        // ItemTouchHelper.startDrag, for example from a handle view.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The listener removes the row from its data. ItemTouchHelper only animates the view away.
        onItemTouchListener.onItemSwiped(viewHolder.adapterPosition)
    }

    companion object
}
