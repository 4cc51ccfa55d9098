/*
 * Draws one coupon row. The value text is chosen by couponType, the validity dates are formatted
 * into a range, and couponStatus picks either the active or the inactive styling. Every styled
 * property is set in both status branches, so a recycled row keeps none of the previous item's
 * look.
 */
package com.zenvetia.dailystudy.usercenter.ui.coupon

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.TimeUtils
import com.zenvetia.mall.entity.UsableCoupons
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.ItemCouponBinding

class CouponHolder(private val binding: ItemCouponBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: UsableCoupons) {
        // Only "VOUCHER" and "DISCOUNT" write tvValue's text; any other couponType leaves that
        // text unchanged.
        when (item.couponType) {
            "VOUCHER" -> {
                val money = SpannableString("¥" + item.couponValue)
                // The span covers index 0 to 1, which is only the "¥" sign, so for a couponValue
                // of 20 only the ¥ of "¥20" is drawn at 18dp.
                money.setSpan(
                    AbsoluteSizeSpan(DensityUtils2.dpToPx(itemView.context, 18f).toInt()),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvValue.text = money
            }

            "DISCOUNT" -> {
                val discount = SpannableString(
                    itemView.context.getString(
                        R.string.daily_zhe,
                        item.couponValue
                    )
                )
                // The span covers just the last character of the formatted string, sizing it to
                // 14dp; the rest keeps the view's own text size.
                discount.setSpan(
                    AbsoluteSizeSpan(DensityUtils2.dpToPx(itemView.context, 14f).toInt()),
                    discount.length - 1,
                    discount.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvValue.text = discount
            }
        }
        // Both ends of the validity range go through the same dotted-date formatter and are joined
        // by a dash.
        binding.tvDate.text =
            TimeUtils.formatDottedDate(item.validBegin) +
                    "—" +
                    TimeUtils.formatDottedDate(item.validEnd)
        // Only the exact string "ACTIVE" gets the red background; any other status, including
        // null, gets the white background, grey date text and the visible expired tag.
        if (item.couponStatus == "ACTIVE") {
            binding.tvValue.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.coupon_red_bg)
            binding.tvDate.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.coupon_date_use_textcolor
                )
            )
            binding.expiredTag.visibility = View.GONE
        } else {
            binding.tvValue.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.coupon_white_bg)
            binding.tvDate.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.color_value_b8bbbf
                )
            )
            binding.expiredTag.visibility = View.VISIBLE
        }
        // The activity name is inserted into a string resource rather than shown on its own.
        binding.tvContent.text = itemView.context.getString(R.string.daily_coupon_content, item.activityName)
    }
}
