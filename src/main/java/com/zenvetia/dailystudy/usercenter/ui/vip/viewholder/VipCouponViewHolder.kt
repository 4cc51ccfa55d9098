/*
 * Fills one coupon row: the usage code becomes a localized label, the amount is formatted and
 * sized by its length, and a claim button text reflects whether the coupon is already claimed. Two
 * factories inflate the row layout, one with no parent and one measured against a parent. bindView
 * sets every field it touches on each call, so a reused holder shows only the latest item.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip.viewholder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.AmountFormatter
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipCouponBean
import com.zenvetia.module.dailylogic.databinding.ItemBuyVipCouponBinding
import com.zenvetia.appttstudy.R

open class VipCouponViewHolder(
    private val binding: ItemBuyVipCouponBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(context: Context): VipCouponViewHolder {
            // With no parent given, the inflater ignores the root view's layout_* attributes from
            // the XML.
            val binding = ItemBuyVipCouponBinding.inflate(LayoutInflater.from(context))
            return VipCouponViewHolder(binding)
        }

        /**
         * The parent supplies layout params for the root, while false leaves attaching the view to
         * the RecyclerView itself.
         */
        fun createFromParent(parent: ViewGroup): VipCouponViewHolder {
            val binding = ItemBuyVipCouponBinding.inflate(
                InflaterUtils.from(parent),
                parent,
                false
            )
            return VipCouponViewHolder(binding)
        }
    }

    open fun bindView(
        item: VipCouponBean,
        listener: ((VipCouponBean) -> Unit)? = null
    ) {
        // The raw usage code is placed here first and then replaced by the mapped label further
        // down.
        binding.tvCouponLabel.text = item.couponUsage

        val moneyText = AmountFormatter.format(item.couponAmount)
        // Long amounts get a smaller font so they fit
        val moneyFontSize = if (moneyText.length > 5) 18F else 24F
        // Dip units keep the size independent of the system font-scale setting, unlike sp.
        binding.tvCouponAmount.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            moneyFontSize
        )
        // Formats the amount again, giving the same string whose length picked the size above.
        binding.tvCouponAmount.text = AmountFormatter.format(item.couponAmount)

        // hasStatus true shows the already-claimed text; false shows the claim action text.
        binding.tvReceive.text = if (item.hasStatus) {
            itemView.context.getString(R.string.daily_have_to_reveive)
        } else {
            itemView.context.getString(R.string.daily_receive)
        }

        // Any usage code other than the four listed leaves the label empty.
        binding.tvCouponLabel.text = when (item.couponUsage) {
            "ALL" -> {
                itemView.context.getString(R.string.daily_coupon_label_all)
            }
            "COURSE_ALL" -> {
                itemView.context.getString(R.string.daily_coupon_label_course_al)
            }
            "COURSE_SKU" -> {
                itemView.context.getString(R.string.daily_coupon_label_course_sku)
            }
            "SKU" -> {
                itemView.context.getString(R.string.daily_coupon_label_sku)
            }
            else -> {
                ""
            }
        }
    }
}
