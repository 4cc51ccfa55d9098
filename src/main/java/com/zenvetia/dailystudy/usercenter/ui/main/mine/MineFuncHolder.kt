/*
 * Binds a MineFuncType into the plain row: icon, title, and a tip view shown only when the
 * subtitle is not empty.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.view.View
import com.zenvetia.appblogic.databinding.ItemMainMineBinding

open class MineFuncHolder(private val binding: ItemMainMineBinding) :
    MineFuncBaseHolder(binding.root) {

    override fun bind(type: MineFuncType) {
        binding.ivIcon.setImageResource(type.iconRes)
        binding.tvTitle.setText(type.title)
        binding.tipView.visibility = if (type.subtitle.isEmpty()) View.GONE else View.VISIBLE
    }
}
