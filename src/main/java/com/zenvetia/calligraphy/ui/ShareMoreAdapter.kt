/*
 * Shows share targets in a RecyclerView, one row per target. setData swaps the whole list and
 * redraws it. addItemListener installs a single click callback through an ItemListener builder.
 * Each row reports a tap with its view and its current adapter position, which the caller turns
 * back into a target with getItem.
 */
package com.zenvetia.calligraphy.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.module.bbs.databinding.ItemShareMenuBinding

/** The targets of a web page's share sheet, each its icon above its name. */
class ShareMoreAdapter : RecyclerView.Adapter<ShareMoreAdapter.Holder>() {
    private var items: List<ShareTarget> = emptyList()
    private var onClick: ((View, Int) -> Unit)? = null

    /**
     * Only collects the callback. addItemListener copies it out and keeps no reference to the
     * ItemListener, so later calls on that ItemListener change nothing.
     */
    class ItemListener {
        internal var onClick: ((View, Int) -> Unit)? = null
        fun setClickListener(listener: (View, Int) -> Unit) {
            onClick = listener
        }
    }

    fun setData(list: List<ShareTarget>) {
        items = list
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = items[position]

    fun addItemListener(init: ItemListener.() -> Unit) {
        // Each call replaces the previous callback. An init block that never calls
        // setClickListener clears it to null, and taps then do nothing.
        onClick = ItemListener().apply(init).onClick
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemShareMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tvMenu.text = item.itemName
        holder.binding.tvMenu.setCompoundDrawablesWithIntrinsicBounds(0, item.itemImgRes, 0, 0)
        // The position is read at tap time rather than captured at bind time, so a row that has
        // moved since binding reports where it is now.
        holder.binding.root.setOnClickListener { onClick?.invoke(it, holder.bindingAdapterPosition) }
    }

    class Holder(val binding: ItemShareMenuBinding) : RecyclerView.ViewHolder(binding.root)
}
