/*
 * Shows the categories of one SkuBean as tappable labels, where a tap replaces the selection with
 * a new SkuBean holding only that category and copying the source's type fields. setSkuBean must
 * run before any tap, because the click handler reads sourceSku with !!.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuCategoryBean
import com.zenvetia.calligraphy.utils.layoutInflater
import com.zenvetia.module.bbs.databinding.ItemFragmentCategoryBinding

class CategoryAdapter : BaseNoHeadRecyclerAdapter<SkuCategoryBean, CategoryHolder>() {

    /**
     * An item is drawn as selected when this SkuBean's list contains it, so null or an empty list
     * shows nothing selected.
     */
    var selectedSku: SkuBean? = null
    // 源数据
    private var sourceSku: SkuBean? = null

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {

        holder.binding.tvCategory.text = originList[position].taskTypeName
        // 选择状态
        holder.binding.tvCategory.isSelected = (selectedSku?.list?.contains(originList[position]) ?: false)
        holder.binding.tvCategory.setOnClickListener {
            // 先判断是否点击了同一个
            val selectedItem = selectedSku?.list?.getOrNull(0)
            // A tap on the item already first in the selection skips the rebuild and full refresh,
            // but the click is still reported so the caller can close the dialog.
            if (selectedItem != originList[position]) {
                selectedSku = SkuBean(sourceSku!!.skuType, sourceSku!!.skuTypeName, arrayListOf(originList[position]))
                notifyDataSetChanged()
            }
            // 关闭弹框
            listener?.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        return CategoryHolder(ItemFragmentCategoryBinding.inflate(parent.layoutInflater(), parent, false))
    }

    fun setSkuBean(skuBean: SkuBean) {
        sourceSku = skuBean
        replaceAll(skuBean.list ?: emptyList())
    }

    fun clearSelectedSku(sku: SkuBean?) {
        selectedSku = sku
    }

}
