package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Taps on a tool cell's add/delete icon, and long presses on a cell. */
interface ToolListener {
    /** The delete icon of the tool at [position]. */
    fun onItemClick(view: View, position: Int)

    /** The add icon of the tool at [position], with the icon's place on screen. */
    fun onItemClickWithLocation(view: View, position: Int, x: Int, y: Int)

    fun onItemLongClick(holder: RecyclerView.ViewHolder)
}

/** A row of the tool list: a long press starts a drag, an add tap is an edit of the selection. */
interface ToolItemListener : ToolListener {
    fun onDragStart(vh: RecyclerView.ViewHolder) {}

    fun onItemEdit(view: View, position: Int, x: Int, y: Int)

    override fun onItemClickWithLocation(view: View, position: Int, x: Int, y: Int) = onItemEdit(view, position, x, y)

    override fun onItemLongClick(holder: RecyclerView.ViewHolder) = onDragStart(holder)
}

/** The tool list screen's edit actions. */
interface ToolServiceListener {
    fun onSave()

    /** A tool was added; it flies to the selection from ([x], [y]). */
    fun onToolDropped(entity: com.zenvetia.calligraphy.mmkv.bean.ToolEntity, x: Int, y: Int)

    fun onCancel()
}
