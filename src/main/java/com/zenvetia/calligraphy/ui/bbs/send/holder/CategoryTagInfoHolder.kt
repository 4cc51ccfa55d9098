/*
 * Inflates one tag cell through create, and bind writes the category's name into it.
 */
package com.zenvetia.calligraphy.ui.bbs.send.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuCategoryBean
import com.zenvetia.module.bbs.databinding.ItemCategoryTagBinding

/** One post category shown as a tag; selected tags are highlighted. */
class CategoryTagInfoHolder(val binding: ItemCategoryTagBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: SkuCategoryBean) {
        binding.tvTag.text = item.taskTypeName
    }

    companion object {
        /**
         * The view is not attached here, because the RecyclerView adds it to the parent itself.
         */
        fun create(parent: ViewGroup) = CategoryTagInfoHolder(ItemCategoryTagBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
