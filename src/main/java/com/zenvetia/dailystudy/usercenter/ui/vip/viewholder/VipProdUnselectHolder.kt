/*
 * Reuses the product card binding and text filling, then applies the unselected backgrounds to the
 * card and its title. This lets one layout serve both states.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip.viewholder

import android.content.Context
import android.view.LayoutInflater
import com.zenvetia.dailystudy.usercenter.ui.vip.bean.VipProd
import com.zenvetia.module.dailylogic.databinding.ItemVipProdSelectBinding
import com.zenvetia.appttstudy.R

class VipProdUnselectHolder(mbinding: ItemVipProdSelectBinding) : VipProdSelectHolder(mbinding) {

    companion object {
        fun create(context: Context): VipProdUnselectHolder {
            val binding = ItemVipProdSelectBinding.inflate(LayoutInflater.from(context))
            return VipProdUnselectHolder(binding)
        }
    }

    override fun bind(item: VipProd) {
        // The shared text binding runs first. The base bind never sets backgrounds, so these
        // unselected ones stay on this holder for good.
        super.bind(item)

        binding.layoutProd.setBackgroundResource(R.drawable.vip_prod_bg_unselect)
        binding.tvVipName.setBackgroundResource(R.drawable.vip_prod_title_unselect)
    }
}
