/*
 * Feeds a banner with a fixed set of four images, one per page, in list order. Each page's view
 * holder is inflated from the item layout and given the drawable id at its position.
 */
package com.zenvetia.dailystudy.learn.ui

import android.view.ViewGroup
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ItemLearnSubscribeBinding
import com.zenvetia.calligraphy.utils.inflater
import com.zenvetia.calligraphy.base.banner.BannerV

class LearnSubscribeAdapter: BannerV.BaseBannerAdapter<LearnSubscribeViewHolder>() {

    /**
     * Page order is this order; getItemCount is its size, four.
     */
    private val dataList = arrayListOf(
            R.drawable.learn_subscribe_first,
            R.drawable.learn_subscribe_second,
            R.drawable.learn_subscribe_third,
            R.drawable.learn_subscribe_fourth
    )

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: LearnSubscribeViewHolder, position: Int) {
        holder.setImage(dataList[position])
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): LearnSubscribeViewHolder {
        return LearnSubscribeViewHolder(ItemLearnSubscribeBinding.inflate(container.inflater, container, false))
    }

}
