/*
 * Binds a PayBankEntity row as a single payment method: its name, a brand icon chosen by method
 * code, and a check icon taken from defaultCheckFlag. A click hands the entity to the listener the
 * adapter assigned, which rewrites the flags and refreshes every row.
 */
package com.zenvetia.mall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ItemPaymentBinding
import com.zenvetia.core.bean.PayBankEntity

class AppPayHolder(
    private val parent: ViewGroup,
    private val binding: ItemPaymentBinding = ItemPaymentBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : AppPayBaseHolder(binding.root) {

    override fun bindItem(item: Any?, position: Int) {
        itemView.run {
            if (item !is PayBankEntity) return
            binding.tvPayName.text = item.payMethodName ?: ""
            // There is no else branch, so any other code keeps the icon from the view's previous
            // bind.
            when (item.payMethodCode) {
                "FM_WEIXIN" -> {
                    binding.ivPayIcon.setImageResource(R.drawable.wechat_pay_icon)
                }
                "FM_ALIPAY" -> {
                    binding.ivPayIcon.setImageResource(R.drawable.alipay_icon)
                }
            }

            // 设置选中/未选中状态
            binding.ivPayCheck.setImageResource(R.drawable.payment_unselected_icon) // 默认未选中
            // Only 0 means unchecked; any other value, such as 1, shows the selected icon.
            if (item.defaultCheckFlag == 0) {
                binding.ivPayCheck.setImageResource(R.drawable.payment_unselected_icon)
            } else {
                binding.ivPayCheck.setImageResource(R.drawable.payment_selected_icon)
            }

            // The whole row is clickable, and the click passes the bound entity rather than the
            // position.
            setOnClickListener { forwardSelection(this@AppPayHolder, item, it) }
        }
    }

    private fun forwardSelection(holder: AppPayHolder, item: Any?, v : View){
        holder.listener?.onPaymentSelected(item as PayBankEntity?)
    }
}
