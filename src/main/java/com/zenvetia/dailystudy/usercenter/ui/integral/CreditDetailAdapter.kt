/*
 * Binds CreditDetail items to rows inflated from ItemCreditDtailBinding. It formats the date with
 * DateUtils and signs and colours the amount by type, and row taps go to the base adapter's
 * listener.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemCreditDtailBinding
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import app.util.DateUtils

/**
 * 积分列表适配器
 */
class CreditDetailAdapter : BaseNoHeadRecyclerAdapter<CreditDetail, CreditDetailAdapter.VH>() {

    class VH(
            private var parent: ViewGroup,
            private val mViewBinding: ItemCreditDtailBinding = ItemCreditDtailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(mViewBinding.root) {

        fun bind(entity: CreditDetail) {
            mViewBinding.apply {
                remarkText.text = entity.remark
                timeText.text = DateUtils.formatDate(entity.createTime)

                // Type 1 shows the amount with a plus sign in dark grey, and any other type, null
                // included, shows a minus sign in red, so amount "20" with type 2 reads "-20".
                amountText.text = if (entity?.type == 1) "+${entity.amount}" else "-${entity.amount}"
                amountText.setTextColor(if (entity?.type == 1) Color.parseColor("#333333") else Color.parseColor("#FA5050"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))

        holder.itemView.setOnClickListener {
            // Passes the position captured at bind time; no callback runs when listener is null.
            listener?.onItemClick(it, position)
        }
    }
}
