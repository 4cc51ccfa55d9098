/*
 * Holds one ItemMallMoreDetailBinding row and fills in its play count, duration and title from a
 * MallLiCaiVideoBean; a null playCount is formatted through al_play_count as 0.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ItemMallMoreDetailBinding
import com.zenvetia.dailystudy.usercenter.entity.MallLiCaiVideoBean

class MallMoreViewHolder(private val binding: ItemMallMoreDetailBinding)
    : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: MallLiCaiVideoBean) {
        binding.tvPlayCount.text = binding.root.context.getString(R.string.al_play_count, item.playCount ?: 0)
        binding.tvPlayDuration.text = item.playDuration
        binding.tvTitle.text = item.title
    }
}
