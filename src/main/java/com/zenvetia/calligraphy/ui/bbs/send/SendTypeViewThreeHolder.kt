/*
 * Shows one list row holding three SendItem entries side by side, each slot with an icon and a
 * label. create inflates the row layout, and bind fills all three slots in order.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.module.bbs.databinding.ItemChooseSendThreeTypeBinding

class SendTypeViewThreeHolder(val binding: ItemChooseSendThreeTypeBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * The view is inflated against parent for its layout params but not attached, since
         * RecyclerView attaches item views itself.
         */
        fun create(parent: ViewGroup): SendTypeViewThreeHolder {
            return SendTypeViewThreeHolder(
                ItemChooseSendThreeTypeBinding.inflate(
                    parent.getLayoutInflate(),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Slots are filled left to right from the arguments. No click listeners are set here, so the
     * caller must handle taps.
     */
    fun bind(item: SendItem, itemTwo: SendItem, itemThree: SendItem) {
        binding.layoutItemOne.ivIcon.setImageResource(item.imageRes)
        binding.layoutItemOne.tvName.setText(item.text)
        binding.layoutItemTwo.ivIcon.setImageResource(itemTwo.imageRes)
        binding.layoutItemTwo.tvName.setText(itemTwo.text)
        binding.layoutItemThree.ivIcon.setImageResource(itemThree.imageRes)
        binding.layoutItemThree.tvName.setText(itemThree.text)

    }
}
