/*
 * Binds one MineFeature into the larger feature row; create inflates the layout without attaching
 * it to the parent, so RecyclerView can add it itself.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemMineFeatureBiggerBinding
import com.zenvetia.calligraphy.utils.inflater

class MineFeatureViewBiggerHolder(private val binding: ItemMineFeatureBiggerBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): MineFeatureViewBiggerHolder {
            val binding =
                ItemMineFeatureBiggerBinding.inflate(parent.inflater(), parent, false)
            return MineFeatureViewBiggerHolder(binding)
        }
    }

    fun bind(data: MineFeature) {
        binding.itemTitle.text = data.title
        binding.itemIcon.setImageResource(data.iconRes)
        binding.itemLabel.isInvisible = data.label.isEmpty()
        binding.itemLabel.text = data.label

        // A null count hides the number but keeps its space, because isInvisible is used rather
        // than gone; 0 is still written so text from a recycled row is replaced.
        binding.creditNum.isInvisible = data.count == null

        binding.creditNum.text = (data.count ?: 0).toString()
    }
}
