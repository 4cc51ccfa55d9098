/*
 * Adapter for VipProd options with exactly one highlighted row. selectedPosition picks the select
 * or unselect view type, and both holders inflate the same item binding. replaceAll takes the
 * default selection from the data. Binding the selected row reports it to the listener, so the
 * default choice is announced when the row is drawn. A tap reports the row, moves the selection
 * and rebinds every row.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.utils.layoutInflater
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipProd
import com.zenvetia.dailystudy.usercenter.ui.vip.viewholder.VipProdSelectHolder
import com.zenvetia.dailystudy.usercenter.ui.vip.viewholder.VipProdUnselectHolder
import com.zenvetia.module.dailylogic.databinding.ItemVipProdSelectBinding

class VipProdAdapter : BaseNoHeadRecyclerAdapter<VipProd, VipProdSelectHolder>() {

    var selectedPosition = 0
        private set

    private val unselectViewType = 0
    private val selectViewType = 1

    override fun getItemViewType(position: Int): Int {
        // The view type changes when the selection moves, so each rebind recreates or recycles the
        // holder of the matching type.
        return if (position == selectedPosition) selectViewType else unselectViewType
    }

    override fun replaceAll(data: List<VipProd>?) {
        super.replaceAll(data)
        data?.forEachIndexed { index, vipProd ->
            if (vipProd.isSelect == 1) {   //默认显示
                // If several items are flagged, the last one wins. If none is flagged, the
                // previous selection is kept, which starts at 0.
                selectedPosition = index
            }
        }
    }

    override fun onBindViewHolder(holder: VipProdSelectHolder, position: Int) {
        holder.bind(getItem(position))
        if (position == selectedPosition) {
            // Fires on every rebind of the selected row, so the listener can receive the same
            // position repeatedly.
            listener?.onItemClick(holder.itemView, selectedPosition)
        }
        holder.itemView.setOnClickListener {
            // Called before selectedPosition is updated, so the callback still sees the old
            // selection.
            listener?.onItemClick(holder.itemView, position)
            selectedPosition = position
            // A full refresh is needed because both the old and the new selected rows change view
            // type.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipProdSelectHolder =
        if (viewType == selectViewType) {
            VipProdSelectHolder(
                ItemVipProdSelectBinding.inflate(
                    parent.layoutInflater(),
                    parent,
                    false
                )
            )
        } else {
            // Returned as VipProdSelectHolder, so VipProdUnselectHolder must be a subtype of it.
            VipProdUnselectHolder(
                ItemVipProdSelectBinding.inflate(
                    parent.layoutInflater(),
                    parent,
                    false
                )
            )
        }
}
