/*
 * Renders one membership product card with its name, formatted sale price, and either promotional
 * copy or a struck-through market price. The holder is open and its binding is public, so a
 * subclass can call this bind and then restyle the same views.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip.viewholder

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.AmountFormatter
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipProd
import com.zenvetia.module.dailylogic.databinding.ItemVipProdSelectBinding
import com.zenvetia.appttstudy.R

open class VipProdSelectHolder (
    val binding: ItemVipProdSelectBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(context: Context): VipProdSelectHolder {
            val binding = ItemVipProdSelectBinding.inflate(LayoutInflater.from(context))
            return VipProdSelectHolder(binding)
        }
    }

    open fun bind(
        item: VipProd
    ) {
         binding.apply {
             tvVipName.text =  item.vipName
             tvSalePrice.text =  AmountFormatter.format(item.salePrice)
            // A null or empty copyWriting falls back to a unit text plus the market price.
            if (item.copyWriting.isNullOrEmpty()) {
                tvCopyWriting.setText(R.string.vip_origin_money_unit_text)
                // The market price is converted with toString rather than AmountFormatter, and
                // null becomes an empty string.
                tvMarketPrice.text =  item.marketPrice?.toString() ?: ""
                // Show the original price struck through
                tvMarketPrice.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
            } else {
                tvCopyWriting.text =  item.copyWriting
                // Clears the market price so that a recycled card shows no old price next to the
                // copy.
                tvMarketPrice.setText("")
            }
        }


    }
}
