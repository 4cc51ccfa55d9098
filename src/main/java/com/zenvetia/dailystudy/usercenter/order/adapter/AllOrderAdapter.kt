/*
 * Renders a flat list in which each entry carries a view type and the data for one row, so one
 * order spans several consecutive entries. getItemViewType hands the entry's type to
 * onCreateViewHolder, which inflates a head, goods or tail binding, and onBindViewHolder fills
 * whichever binding the holder has. The setters store the action callbacks, which are read at
 * click time, so they can be set before or after data arrives. An unset callback leaves its button
 * doing nothing. setData replaces everything while addData appends.
 */
package com.zenvetia.dailystudy.usercenter.order.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.util.PriceFormatter
import com.zenvetia.dailystudy.learn.entity.CommonStatus
import com.zenvetia.dailystudy.learn.entity.MultiOrderBean
import com.zenvetia.dailystudy.usercenter.order.bind
import com.zenvetia.dailystudy.usercenter.order.orderStatusText
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.module.dailylogic.databinding.ItemMallOrderGoodsBinding
import com.zenvetia.module.dailylogic.databinding.ItemMallOrderHeadBinding
import com.zenvetia.module.dailylogic.databinding.ItemMallOrderTailBinding
import com.zenvetia.appttstudy.R

/**
 * The rows of the mall order list: per order a head (type 1), its goods (type 2) and a tail
 * (type 3) with the actions its state allows.
 */
class AllOrderAdapter(private val activity: Activity) : RecyclerView.Adapter<AllOrderAdapter.Holder>() {

    /**
     * One holder type for all rows; the binding's class tells onBindViewHolder which layout it
     * holds.
     */
    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    val all = ArrayList<MultiOrderBean<CommonStatus>>()
    private var onItemClick: ((View, Int) -> Unit)? = null
    private var onCancel: ((String) -> Unit)? = null
    private var onConfirm: ((String) -> Unit)? = null
    private var onPay: ((String) -> Unit)? = null
    private var onAddToCart: ((String) -> Unit)? = null

    fun setOnItemClick(l: (View, Int) -> Unit) { onItemClick = l }
    fun setOnCancel(l: (String) -> Unit) { onCancel = l }
    fun setOnConfirm(l: (String) -> Unit) { onConfirm = l }
    fun setOnPay(l: (String) -> Unit) { onPay = l }
    fun setOnAddToCart(l: (String) -> Unit) { onAddToCart = l }

    /**
     * Replaces all rows and redraws the whole list.
     */
    fun setData(list: List<MultiOrderBean<CommonStatus>>) {
        all.clear()
        all.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<MultiOrderBean<CommonStatus>>) {
        val start = all.size
        all.addAll(list)
        // Only the appended range is announced, e.g. 12 rows plus 6 new ones notifies positions 12
        // to 17.
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount() = all.size

    override fun getItemViewType(position: Int) = all[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(
            when (viewType) {
                // Type 1 is a head and 2 a goods row; any other type, 3 included, gets a tail.
                1 -> ItemMallOrderHeadBinding.inflate(inflater, parent, false)
                2 -> ItemMallOrderGoodsBinding.inflate(inflater, parent, false)
                else -> ItemMallOrderTailBinding.inflate(inflater, parent, false)
            }
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = all[position].data
        // Every row of an order carries its orderNo; a null becomes empty and is passed as is to
        // the callbacks.
        val orderNo = data.orderNo.orEmpty()
        // Reads the holder's position at click time, so it stays right after rows are inserted
        // above.
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, holder.bindingAdapterPosition) }
        // Goods rows cast their data to GoodsItemEntity, so a type 2 entry must hold one or
        // binding throws.
        when (val b = holder.binding) {
            is ItemMallOrderHeadBinding -> {
                b.tvOrderNo.text = activity.getString(R.string.mall_order_detail_no, orderNo)
                b.tvOrderStatus.text = orderStatusText(activity, data.status)
            }
            is ItemMallOrderGoodsBinding -> b.bind(data as GoodsItemEntity)
            is ItemMallOrderTailBinding -> {
                b.tvOrderAmount.text = activity.getString(R.string.mall_order_amount, PriceFormatter.format(data.receivableAmount ?: 0.0))
                // Each bind sets all four buttons, so a recycled tail never keeps another order's
                // buttons. UNPAID shows cancel and pay, WAIT_RECEIVING shows confirm, RECEIVED or
                // CANCELED shows buy again, and any other state shows none.
                b.btnCancel.isVisible = data.status == "UNPAID"
                b.btnPay.isVisible = data.status == "UNPAID"
                b.btnConfirm.isVisible = data.status == "WAIT_RECEIVING"
                b.btnBuyAgain.isVisible = data.status == "RECEIVED" || data.status == "CANCELED"
                b.btnCancel.setOnClickListener { onCancel?.invoke(orderNo) }
                b.btnPay.setOnClickListener { onPay?.invoke(orderNo) }
                b.btnConfirm.setOnClickListener { onConfirm?.invoke(orderNo) }
                // Buy again hands over only the orderNo; the listener decides what goes into the
                // cart.
                b.btnBuyAgain.setOnClickListener { onAddToCart?.invoke(orderNo) }
            }
        }
    }
}
