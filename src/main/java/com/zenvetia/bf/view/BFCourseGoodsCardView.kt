/*
 * Shows one goods item as a card: picture, name, price, a stock line and a buy button. bind keeps
 * the goods and fills the views. updateQuota later refreshes only the stock line, and only for the
 * entry whose item number matches the bound goods. The close icon just hides the card, and the
 * next bind shows it again.
 */
package com.zenvetia.bf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.util.PriceFormatter
import com.zenvetia.bf.databinding.BfCourseGoodsCardBinding
import com.zenvetia.bf.entity.BFVideoProductRemainBean
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import com.zenvetia.appttstudy.R

/** The card of one goods item the room pushes: picture, name, price, stock left and a buy button. */
class BFCourseGoodsCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val binding = BfCourseGoodsCardBinding.inflate(LayoutInflater.from(context), this)
    private var goods: CourseGoodsEntity? = null

    init {
        binding.ivGoodsClose.setOnClickListener { visibility = GONE }
    }

    fun bind(goods: CourseGoodsEntity, onBuy: () -> Unit) {
        this.goods = goods
        binding.ivGoodsPic.setImageURI(goods.itemPic)
        binding.tvGoodsName.text = goods.itemName
        binding.tvGoodsPrice.text = context.getString(R.string.price_new_str1, PriceFormatter.formatPrice(goods.price))
        showQuota(goods.quota)
        binding.btnGoodsBuy.setOnClickListener { onBuy() }
        visibility = VISIBLE
    }

    fun updateQuota(remain: List<BFVideoProductRemainBean>) {
        val item = goods ?: return
        // Does nothing when the list has no entry for the bound item number.
        remain.firstOrNull { it.itemNo == item.itemNo }?.let { showQuota(it.quota) }
    }

    private fun showQuota(quota: Int) {
        // The stock line shows only when the bound goods has a positive total quota. A remaining 3
        // of a total 10 fills buy_product_number with 3 and 10. A remaining 0 or less shows
        // live_quota_0 instead.
        binding.tvGoodsQuota.visibility = if ((goods?.quota ?: 0) > 0) VISIBLE else GONE
        binding.tvGoodsQuota.text = if (quota > 0) context.getString(R.string.buy_product_number, quota, goods?.quota ?: quota)
        else context.getString(R.string.live_quota_0)
    }

    fun clear() {
        goods = null
        visibility = GONE
    }
}
