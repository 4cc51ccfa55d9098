/*
 * Turns each UsableCoupons item held by the base adapter, filled through replaceAll, into a
 * CouponHolder row built from the item layout.
 */
package com.zenvetia.dailystudy.usercenter.ui.coupon

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.mall.entity.UsableCoupons
import com.zenvetia.module.dailylogic.databinding.ItemCouponBinding

class CouponAdapter : BaseNoHeadRecyclerAdapter<UsableCoupons, CouponHolder>() {

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val binding = ItemCouponBinding.inflate(parent.getLayoutInflate(), parent, false)
        return CouponHolder(binding)
    }
}
