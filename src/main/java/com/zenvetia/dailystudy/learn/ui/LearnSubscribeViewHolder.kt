/*
 * Banner view holder whose root view shows an image, set from a drawable resource id by setImage.
 */
package com.zenvetia.dailystudy.learn.ui

import com.zenvetia.appblogic.databinding.ItemLearnSubscribeBinding
import com.zenvetia.calligraphy.base.banner.BannerV

class LearnSubscribeViewHolder(private val binding: ItemLearnSubscribeBinding) :
    BannerV.ViewHolder(binding.root) {
    fun setImage(resId: Int) {
        binding.root.setImageResource(resId)
    }
}
