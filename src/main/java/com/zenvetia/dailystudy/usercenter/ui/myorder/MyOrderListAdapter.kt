/*
 * Binds MyOrderBean rows to MyOrderHolder views and forwards taps to the base adapter's listener:
 * the whole row goes to onItemClick and the cancel button to onItemLongClick. Recycled holders are
 * released so their timers and image loads stop.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.module.dailylogic.databinding.ItemMyOrderListBinding

class MyOrderListAdapter : BaseNoHeadRecyclerAdapter<MyOrderBean, MyOrderHolder>() {
    override fun onBindViewHolder(holder: MyOrderHolder, position: Int) {
        holder.bind(getItem(position))
        // Listeners are reattached on every bind and capture that bind's position.
        holder.itemView.setOnClickListener {
            getListener()?.onItemClick(holder.itemView, position)
        }
        holder.getBinding().cancelPay.setOnClickListener {
            getListener()?.onItemLongClick(holder.getBinding().cancelPay, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyOrderHolder {
        val binding =
            ItemMyOrderListBinding.inflate(InflaterUtils.getLayoutInflater(parent), parent, false)
        return MyOrderHolder(binding)
    }

    override fun onViewRecycled(holder: MyOrderHolder) {
        holder.release()
        super.onViewRecycled(holder)
    }
}
