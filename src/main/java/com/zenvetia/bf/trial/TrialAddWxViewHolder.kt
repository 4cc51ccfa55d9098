/*
 * Binds one TrialAddWxType into a banner item, filling its name, description and icon from
 * showName, desc and resId.
 */
package com.zenvetia.bf.trial

import com.zenvetia.bf.databinding.BfItemTrialAddwxBinding
import com.zenvetia.calligraphy.base.banner.BannerV

class TrialAddWxViewHolder(private val binding: BfItemTrialAddwxBinding) :
    BannerV.ViewHolder(binding.root) {
    fun bind(type: TrialAddWxType) {
        binding.tvName.text = type.showName
        binding.tvDesc.text = type.desc
        binding.ivIcon.setImageResource(type.resId)
    }
}
