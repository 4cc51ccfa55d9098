/*
 * Shows a given list of menu items as icon-over-text entries and forwards taps to a single click
 * function. setDataList replaces every item and redraws. addItemListener builds that function
 * through a small builder block. Each tap passes the clicked view and its current adapter
 * position, which getItem turns back into the item.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.module.bbs.databinding.ItemShareMenuBinding

/** The entries of a post's "more" sheet (share, forward, delete / report), each an icon with its name. */
class ShareMoreAdapter : RecyclerView.Adapter<ShareMoreAdapter.Holder>() {
    private var items: List<ShareMenuItem> = emptyList()
    private var onClick: ((View, Int) -> Unit)? = null

    /**
     * The builder's onClick is copied once, inside addItemListener, so only what the block sets
     * during that call takes effect.
     */
    class ItemListener {
        internal var onClick: ((View, Int) -> Unit)? = null
        fun setOnClickListener(listener: (View, Int) -> Unit) {
            onClick = listener
        }
    }

    fun setDataList(list: List<ShareMenuItem>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    fun getItem(position: Int) = items[position]

    fun addItemListener(init: ItemListener.() -> Unit) {
        onClick = ItemListener().apply(init).onClick
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemShareMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tvMenu.text = item.itemName
        // The icon resource is drawn above the text.
        holder.binding.tvMenu.setCompoundDrawablesWithIntrinsicBounds(0, item.itemImgRes, 0, 0)
        // The position is read at tap time rather than at bind time, so it follows later changes
        // to the list.
        holder.binding.root.setOnClickListener { onClick?.invoke(it, holder.bindingAdapterPosition) }
    }

    class Holder(val binding: ItemShareMenuBinding) : RecyclerView.ViewHolder(binding.root)
}
