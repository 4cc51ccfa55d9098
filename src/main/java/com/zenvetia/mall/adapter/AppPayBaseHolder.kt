/*
 * Shared row type that lets the payment adapter bind any holder and attach one selection listener.
 */
package com.zenvetia.mall.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class AppPayBaseHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var listener: NewPaymentAdapter.PaymentSelectListener? = null
    abstract fun bindItem(item: Any?, position: Int)
}
