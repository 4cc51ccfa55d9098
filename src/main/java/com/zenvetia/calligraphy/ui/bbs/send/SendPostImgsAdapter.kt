/*
 * Keeps the picked pictures in one list and shows each as a fixed-height cell, followed by an add
 * cell while the list is below maxCount. Taps and long presses go to the RecyclerDragListener.
 * ItemTouchCallBack drives onMove and onItemSwiped, which reorder or remove list entries, notify
 * the view and report back to the same listener. replaceAll changes the list without notifying, so
 * the view shows the old cells until something notifies it.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import java.util.Collections

/**
 * The pictures of a post being written, then a "+" cell while fewer than [maxCount] are picked.
 * A tap on a picture opens it ([RecyclerDragListener.onItemDismissed]), on "+" the picker
 * ([RecyclerDragListener.onItemClear]); a long press drags it to another place. With [addTag] the
 * first picture is marked as the cover.
 */
class SendPostImgsAdapter(private val addTag: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemTouchCallBack.OnItemTouchListener {
    /**
     * The only backing list. Every getter below returns this same object rather than a copy, so it
     * reflects later moves and removals.
     */
    private val items = ArrayList<ImageBean>()
    private var dragListener: RecyclerDragListener? = null
    /**
     * Assigning maxCount directly does not notify; setMaxCount does. Lowering it never drops
     * pictures: with 5 pictures and maxCount 3, getItemCount gives 5 and no add cell.
     */
    var maxCount = 9

    /** The most pictures one may pick. */
    val size get() = maxCount
    val itemsView: List<ImageBean> get() = items
    val imageItems: List<ImageBean> get() = items

    fun getItems(): List<ImageBean> = items
    fun getData(): List<ImageBean> = items

    /**
     * The JvmName is needed because the setter of the var maxCount already has the JVM signature
     * setMaxCount(int).
     */
    @JvmName("changeMaxCount") fun setMaxCount(count: Int) {
        maxCount = count
        notifyDataSetChanged()
    }

    fun replaceAll(list: List<ImageBean>?) {
        // If the adapter's own list were passed, clear() would empty it before addAll copied from
        // it.
        if (list === items) return
        items.clear()
        // A null list gives an empty adapter, and only the first maxCount entries are kept: 12
        // pictures with maxCount 9 keep the first 9.
        items.addAll(list.orEmpty().take(maxCount))
    }

    fun setDragListener(listener: RecyclerDragListener?) {
        dragListener = listener
    }

    fun setListener(listener: RecyclerDragListener?) = setDragListener(listener)

    /**
     * With 3 pictures and maxCount 9 the count is 4, the last cell being the add cell; with 9
     * pictures it is 9 and there is no add cell.
     */
    override fun getItemCount() = items.size + if (items.size < maxCount) 1 else 0

    /**
     * Type 0 is a picture; type 1 is the add cell, which sits only at position items.size.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 100 dp in pixels: with a density of 3 this is 300 px.
        val side = (100 * parent.resources.displayMetrics.density).toInt()
        val cell = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side)
            setBackgroundColor(Color.parseColor("#F6F7FA"))
        }
        if (viewType == 0) {
            // The child order matters: onBindViewHolder reads child 0 as the ImageView and child 1
            // as the cover tag.
            cell.addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, FrameLayout.LayoutParams(-1, -1))
            cell.addView(TextView(parent.context).apply {
                text = "封面"
                textSize = 11f
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#99000000"))
                gravity = Gravity.CENTER
            }, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        } else {
            cell.addView(TextView(parent.context).apply {
                text = "+"
                textSize = 32f
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#999999"))
            }, FrameLayout.LayoutParams(-1, -1))
        }
        // The holder keeps no view references; binding finds the views by child index.
        return object : RecyclerView.ViewHolder(cell) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder.itemView as FrameLayout
        if (getItemViewType(position) == 1) {
            cell.setOnClickListener { dragListener?.onItemClear() }
            cell.setOnLongClickListener(null)
            return
        }
        val image = cell.getChildAt(0) as ImageView
        Glide.with(image).load(items[position].validPath).into(image)
        // With addTag, the cover tag is visible only on the cell at position 0.
        cell.getChildAt(1).visibility = if (addTag && position == 0) android.view.View.VISIBLE else android.view.View.GONE
        // The position is read when the tap happens, not captured at bind time, so after moves it
        // is still the current index.
        cell.setOnClickListener { dragListener?.onItemDismissed(holder.bindingAdapterPosition) }
        cell.setOnLongClickListener {
            // Returning true consumes the long press, so no click fires after it.
            dragListener?.onItemSelected(holder)
            true
        }
    }

    override fun onMove(fromPos: Int, toPos: Int): Boolean {
        // A move that involves the add cell is refused: with 3 pictures, toPos 3 is the add cell,
        // so this returns false.
        if (fromPos !in items.indices || toPos !in items.indices) return false
        Collections.swap(items, fromPos, toPos)
        notifyItemMoved(fromPos, toPos)
        dragListener?.onItemMoved(toPos)
        return true
    }

    override fun onItemSwiped(pos: Int) {
        if (pos !in items.indices) return
        items.removeAt(pos)
        // Everything is rebound so that the cover tag and the add cell, which can reappear once
        // the count falls below maxCount, match the new list. The removed index is then reported
        // through onItemMoved.
        notifyDataSetChanged()
        dragListener?.onItemMoved(pos)
    }
}
