/*
 * Shows one list row holding two SendItem entries, each slot with an icon and a label. create
 * inflates the row layout, and bind fills both slots.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.module.bbs.databinding.ItemChooseSendTwoTypeBinding

class SendTypeViewTwoHolder(val binding: ItemChooseSendTwoTypeBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Inflating with attachToParent false lets RecyclerView add the view itself.
         */
        fun create(parent: ViewGroup): SendTypeViewTwoHolder {
            return SendTypeViewTwoHolder(
                ItemChooseSendTwoTypeBinding.inflate(
                    parent.getLayoutInflate(),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * item fills the first slot and itemTwo fills the second.
     */
    fun bind(item: SendItem, itemTwo: SendItem) {
        binding.layoutItemOne.ivIcon.setImageResource(item.imageRes)
        binding.layoutItemOne.tvName.setText(item.text)
        binding.layoutItemTwo.ivIcon.setImageResource(itemTwo.imageRes)
        binding.layoutItemTwo.tvName.setText(itemTwo.text)
    }
}
