/*
 * Binds a replaceable list of any item type to rows inflated from the post-mate item layout, with
 * the caller's show function turning each item into a picture URL and two lines of text. Binding
 * loads the picture through Glide into the cover view and fills the content and nickname views,
 * and a row tap passes the bound item back to onClick.
 */
package com.zenvetia.calligraphy.ui.bbs.page

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.module.bbs.databinding.ItemPostMateBinding

/**
 * A list of items shown as a picture with two lines of text ([show] gives them); a tap hands the
 * item to [onClick].
 */
class SimpleItemAdapter<T>(
    private val show: (T) -> Triple<String?, String?, String?>,
    private val onClick: (T) -> Unit
) : RecyclerView.Adapter<SimpleItemAdapter.Holder>() {
    private var items: List<T> = emptyList()

    /**
     * A null list clears the rows, and the whole list is redrawn because no diff is worked out.
     */
    fun setItems(list: List<T>?) {
        items = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemPostMateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val (image, first, second) = show(item)
        with(holder.binding) {
            Glide.with(ivCover).load(image).into(ivCover)
            tvContent.text = first
            tvNickname.text = second
            // The listener is set again on each bind so that a recycled row reports the item it
            // now shows, not the one it showed before.
            root.setOnClickListener { onClick(item) }
        }
    }

    class Holder(val binding: ItemPostMateBinding) : RecyclerView.ViewHolder(binding.root)
}
