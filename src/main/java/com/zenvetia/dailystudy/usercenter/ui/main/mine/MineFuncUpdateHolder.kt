/*
 * Binds a MineFuncType into the update row: icon, title, subtitle text, and an update marker shown
 * only when isUpdate is true and removed from layout otherwise.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.view.View
import com.zenvetia.appblogic.databinding.ItemUpdateMainMineBinding

class MineFuncUpdateHolder(private val binding: ItemUpdateMainMineBinding) :
    MineFuncBaseHolder(binding.root) {

    override fun bind(type: MineFuncType) {
        binding.ivIcon.setImageResource(type.iconRes)
        binding.tvTitle.setText(type.title)
        binding.tvSubtitle.text = type.subtitle
        binding.ivIsUpdate.visibility = if (type.isUpdate) View.VISIBLE else View.GONE
    }
}
