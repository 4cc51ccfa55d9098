/*
 * Binds cart lines into rows and forwards every tap to a CartGoodsListener, leaving all state
 * changes to the listener. One adapter class serves both lists: CartGoodsValidAdapter shows the
 * checkbox and quantity stepper, and CartGoodsInvalidAdapter shows only the delete button. Rows
 * reflect only the data they were bound with, so a change appears after setData is called with a
 * fresh list.
 */
package com.zenvetia.mall.cart

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.util.PriceFormatter
import com.bumptech.glide.Glide
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.module.dailylogic.databinding.ItemCartGoodsBinding

/** What a cart row reports: quantity steps, checking, deleting and opening the product. */
interface CartGoodsListener {
    fun onQuantityIncrease(item: GoodsItemEntity)
    fun onQuantityDecrease(item: GoodsItemEntity)
    fun onGoodsChecked(item: GoodsItemEntity, isChecked: Boolean)
    fun onDeleteGoods(item: GoodsItemEntity)
    fun onGoodsCardClick(item: GoodsItemEntity)
}

/** Cart rows; [valid] rows can be checked and change quantity, invalid ones can only be deleted. */
open class CartGoodsAdapter(
    private var goods: List<GoodsItemEntity>,
    private val listener: CartGoodsListener,
    private val valid: Boolean,
) : RecyclerView.Adapter<CartGoodsAdapter.Holder>() {

    class Holder(val binding: ItemCartGoodsBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaces the whole list and redraws every row, with no diffing.
     */
    fun setData(list: List<GoodsItemEntity>) {
        goods = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = goods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCartGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = goods[position]
        val b = holder.binding
        Glide.with(b.ivGoods).load(item.thumbnail).into(b.ivGoods)
        b.tvTitle.text = item.productTitle
        b.tvSku.text = item.skuName
        // A missing sale price shows as ¥ followed by the formatted 0.0.
        b.tvPrice.text = "¥" + PriceFormatter.format(item.salePrice ?: 0.0)
        b.tvNum.text = item.productNum.toString()
        b.cbCheck.isVisible = valid
        b.layoutNum.isVisible = valid
        b.tvDelete.isVisible = !valid
        // The old listener is removed before isChecked is set. Restoring a recycled row's state
        // therefore does not report a check change for this item.
        b.cbCheck.setOnCheckedChangeListener(null)
        // Only the status string "CHECKED" counts as checked; any other or null status shows as
        // unchecked.
        b.cbCheck.isChecked = item.status == "CHECKED"
        b.cbCheck.setOnCheckedChangeListener { _, checked -> listener.onGoodsChecked(item, checked) }
        b.tvPlus.setOnClickListener { listener.onQuantityIncrease(item) }
        b.tvMinus.setOnClickListener { listener.onQuantityDecrease(item) }
        b.tvDelete.setOnClickListener { listener.onDeleteGoods(item) }
        // Each bind replaces every click listener, so a recycled holder reports the item it now
        // shows.
        b.root.setOnClickListener { listener.onGoodsCardClick(item) }
    }
}

class CartGoodsValidAdapter(goods: List<GoodsItemEntity>, listener: CartGoodsListener) : CartGoodsAdapter(goods, listener, true)

class CartGoodsInvalidAdapter(goods: List<GoodsItemEntity>, listener: CartGoodsListener) : CartGoodsAdapter(goods, listener, false)
