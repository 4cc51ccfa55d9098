/*
 * Shared order-row helpers. bind fills one goods row, and addGoodsRows rebuilds a container of
 * such rows. orderStatusText maps a state string to its text, where null or any unlisted state
 * falls to the refund text.
 */
package com.zenvetia.dailystudy.usercenter.order

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.util.PriceFormatter
import com.bumptech.glide.Glide
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.module.dailylogic.databinding.ItemMallOrderGoodsBinding
import com.zenvetia.appttstudy.R

/** Shows one goods line of an order: picture, title, spec, price and quantity. */
fun ItemMallOrderGoodsBinding.bind(item: GoodsItemEntity) {
    // Glide ties the request to ivGoods, so a reused row loads the new thumbnail into the same
    // view.
    Glide.with(ivGoods).load(item.thumbnail).into(ivGoods)
    tvGoodsTitle.text = item.productTitle
    tvGoodsSku.text = item.skuName
    // A null salePrice prints as 0.0; the quantity is the second format argument.
    tvGoodsPrice.text = root.context.getString(
        R.string.mall_order_goods_price, PriceFormatter.format(item.salePrice ?: 0.0), item.quantity
    )
}

/** Adds a row per goods line to [container]. */
fun addGoodsRows(context: Context, container: ViewGroup, goods: List<GoodsItemEntity>?) {
    // Cleared first because settle and load call this again on every refresh, so rows don't pile
    // up.
    container.removeAllViews()
    // A null list leaves the container empty.
    goods?.forEach {
        container.addView(ItemMallOrderGoodsBinding.inflate(LayoutInflater.from(context), container, false).apply { bind(it) }.root)
    }
}

/** The text of an order state. */
fun orderStatusText(context: Context, status: String?): String = context.getString(
    when (status) {
        "UNPAID" -> R.string.mall_order_status_unpaid
        "WAIT_RECEIVING" -> R.string.mall_order_status_wait_receiving
        "RECEIVED" -> R.string.mall_order_status_received
        "CANCELED" -> R.string.mall_order_status_canceled
        "PAID" -> R.string.mall_order_status_paid
        else -> R.string.mall_order_status_refund
    }
)
