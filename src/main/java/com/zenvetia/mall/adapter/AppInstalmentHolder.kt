/*
 * Binds a PayBankEntity row as an instalment option. The title and icon are fixed, while the info
 * line's text, trailing arrow and click behaviour depend on the instalment mode string. Fixed mode
 * shows the period and amount and swallows clicks. Selected mode shows a count with an arrow and
 * forwards clicks through the listener the adapter assigns. A null mode hides the info line.
 */
package com.zenvetia.mall.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ItemInstalmentBinding
import app.util.PriceFormatter
import com.zenvetia.core.bean.PayBankEntity

class AppInstalmentHolder(
    private val parent: ViewGroup,
    private val binding: ItemInstalmentBinding = ItemInstalmentBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : AppPayBaseHolder(binding.root) {
    override fun bindItem(item: Any?, position: Int) {
        itemView.run {
            // A non-PayBankEntity item leaves whatever a previous bind put on this recycled view.
            if(item !is PayBankEntity) return
            val resources = resources
            binding.tvInstalmentTitle.text = resources.getString(R.string.installment_str)
            binding.ivInstalmentIcon.setImageResource(R.drawable.instalment_pay_icon)
            // A null mode takes the elvis branch and hides the info line; a non-null value other
            // than the two known strings leaves the text, visibility and listener from an earlier
            // bind unchanged.
            item.mInstallments?.run {
                if(item.mInstallments == "FIXED_INSTALLMENT") {
                    binding.tvInstalmentInfo.visibility = View.VISIBLE
                    binding.tvInstalmentInfo.text = resources.getString(R.string.instalment_info,
                        item.loanPeriods,
                        PriceFormatter.formatPrice(item.tradeAmount ?: 0.0))
                    // Clears any arrow left behind when this view was last bound in selected mode.
                    binding.tvInstalmentInfo.setCompoundDrawables(null, null, null, null)
                    // The empty listener replaces a forwarding one from an earlier bind, so fixed
                    // rows never reach the adapter.
                    setOnClickListener { noOpClick(it) }
                }else if(item.mInstallments == "SELECTED_INSTALLMENT") {
                    binding.tvInstalmentInfo.visibility = View.VISIBLE
                    binding.tvInstalmentInfo.text = resources.getString(R.string.instalment_number, item.mInstallmentListSize)
                    val drawableRight: Drawable = resources.getDrawable(R.drawable.instalment_arrow_icon)
                    // setCompoundDrawables draws nothing without bounds, so the drawable is sized
                    // to its minimum width and height.
                    drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                    binding.tvInstalmentInfo.setCompoundDrawables(null, null, drawableRight, null)
                    // The listener field is read at click time, so the one the adapter sets after
                    // bindItem is the one used.
                    setOnClickListener { forwardSelection(this@AppInstalmentHolder, item, it) }
                }
            } ?: run { binding.tvInstalmentInfo.visibility = View.GONE }
        }
    }
    private fun forwardSelection(holder : AppInstalmentHolder, item: Any?, v : View){
        holder.listener?.onPaymentSelected(item as PayBankEntity?)
    }
    private fun noOpClick(v: View){
    }
}
