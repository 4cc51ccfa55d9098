/*
 * Binds one MineFeature into the regular feature row; create inflates the layout unattached so
 * RecyclerView can add it.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemMineFeatureBinding
import com.zenvetia.calligraphy.utils.inflater

class MineFeatureViewHolder(private val binding: ItemMineFeatureBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): MineFeatureViewHolder {
            val binding =
                ItemMineFeatureBinding.inflate(parent.inflater(), parent, false)
            return MineFeatureViewHolder(binding)
        }
    }

    fun bind(data: MineFeature) {
        binding.itemTitle.text = data.title
        binding.itemIcon.setImageResource(data.iconRes)
        // An empty label hides the label view while keeping its space in the layout.
        binding.itemLabel.isInvisible = data.label.isEmpty()
        binding.itemLabel.text = data.label

        // A null count hides the number; it is still set to 0 so text left from a recycled row is
        // replaced.
        binding.creditNum.isInvisible = data.count == null

        binding.creditNum.text = (data.count ?: 0).toString()
    }
}
