/*
 * Holds a list of PayBankEntity, maps each entry to one of three row holders and tracks one
 * selected method. updateItems replaces the list and picks the last entry flagged 1, or index 0 if
 * none is flagged. Each bind gives the holder a fresh listener. Loan rows go straight to the
 * external click listener. Other rows rewrite every item's flag so that only entries with the
 * clicked payMethodCode are checked, then refresh.
 */
package com.zenvetia.mall.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.core.bean.PayBankEntity
import com.zenvetia.core.ui.base.BaseRecyclerAdapter
import app.util.CollectionChecks

class NewPaymentAdapter(private val mContext: Context)  : BaseRecyclerAdapter<AppPayBaseHolder>()  {

    companion object

    interface PaymentSelectListener {
        fun onPaymentSelected(item: PayBankEntity?)
    }

    private val items = ArrayList<PayBankEntity>()
    private var selectedPosition = 0
    private var clickListener: PaymentSelectListener? = null

    override fun getCount(): Int {
        return items.size
    }

    override fun getViewType(position: Int): Int {
        // isLoan 0 with FM_WEIXIN or FM_ALIPAY gives 1; isLoan 0 with any other code gives 0;
        // isLoan 1 gives 2; any other value gives 0.
        val type = when (getItem(position)?.isLoan) {
            0 -> { // 聚合支付
                when (getItem(position)?.payMethodCode) {
                    "FM_WEIXIN" -> 1
                    "FM_ALIPAY" -> 1
                    else -> 0
                }
            }
            1 -> 2 // 分期
            else -> 0
        }

        "getItemViewType: position=$position, type=$type, payMethodCode=${getItem(position)?.payMethodCode}, isLoan=${getItem(position)?.isLoan}"

        return type
    }

    /**
     * Type 0 gets the placeholder holder, which shows nothing from the item.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> AppPayHolder(parent)
            2 -> AppInstalmentHolder(parent)
            else -> UnKnownHolder(parent)
        }
    }

    override fun onBindHolder(holder: AppPayBaseHolder, position: Int) {
        holder?.bindItem(getItem(position),position)

        // Replaces the listener a recycled holder had from its last bind, and acts on the
        // adapter's current list.
        holder?.listener = object : PaymentSelectListener {
            override fun onPaymentSelected(item: PayBankEntity?) {
                if (item?.isLoan == 1) {
                    clickListener?.onPaymentSelected(item)
                } else {
                    // Every entry with the clicked code gets flag 1, and selectedPosition ends on
                    // the last match; non-loan clicks never reach clickListener.
                    for ((index, eachItem) in items.withIndex()) {
                        if (eachItem.payMethodCode == item?.payMethodCode) {
                            items[index].defaultCheckFlag = 1
                            selectedPosition = index
                        } else {
                            items[index].defaultCheckFlag = 0
                        }
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    fun getItem(position: Int): PayBankEntity {
        return items[position]
    }

    /**
     * Callers need a non-empty list, because selectedPosition defaults to 0 even when no items
     * exist.
     */
    fun getSelectedItem() : PayBankEntity {
        return items[selectedPosition]
    }
    fun updateItems(newItems: List<PayBankEntity>?) {
        // Reset first so an index from the old list cannot outlive it.
        selectedPosition = 0
        if (!CollectionChecks.isEmpty(items)) {
            items.clear()
        }
        if (!CollectionChecks.isEmpty(newItems)) {
            items.addAll(newItems!!)
            // When several entries are flagged, the last one wins: flags at indexes 1 and 3 select
            // 3.
            items.forEachIndexed { index, item ->
                if (item.defaultCheckFlag == 1) selectedPosition = index
                "Item $index: payMethodCode=${item.payMethodCode}, isLoan=${item.isLoan}"
            }
        }

        "Total items: ${items.size}"
        notifyDataSetChanged()
    }

    /**
     * Receives only clicks on loan rows.
     */
    fun setClickListener(clickListener: PaymentSelectListener) {
        this.clickListener = clickListener
    }
}
