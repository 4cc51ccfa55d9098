/*
 * RecyclerView adapter that shows VipCouponBean items through VipCouponViewHolder and forwards row
 * taps to an optional callback with the item and its position.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipCouponBean
import com.zenvetia.dailystudy.usercenter.ui.vip.viewholder.VipCouponViewHolder

class VipCouponAdapter : BaseNoHeadRecyclerAdapter<VipCouponBean, VipCouponViewHolder>() {

    private var itemClickListener: ((item: VipCouponBean, position: Int) -> Unit)? = null

    fun setOnItemClickListener(listener: ((item: VipCouponBean, position: Int) -> Unit)?) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VipCouponViewHolder {
        return VipCouponViewHolder.createFromParent(parent)
    }

    override fun onBindViewHolder(holder: VipCouponViewHolder, position: Int) {
        holder.bindView(getItem(position))
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener {
            // Uses the position captured at bind time, not the holder's current adapter position.
            itemClickListener?.invoke(getItem(position), position)
        }
    }


}
