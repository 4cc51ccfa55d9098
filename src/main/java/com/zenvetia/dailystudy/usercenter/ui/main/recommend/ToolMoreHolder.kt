/*
 * Reuses the tool cell layout for the trailing "more" entry, ignoring the entity and flags and
 * showing a fixed icon and label.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import com.zenvetia.appblogic.databinding.ItemToolBinding
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity
import com.zenvetia.appttstudy.R

class ToolMoreHolder(binding: ItemToolBinding) :
    ToolHolder(binding) {
    private val moreBinding: ItemToolBinding = binding

    override fun bind(
        entity: ToolEntity,
        showDeleteButton: Boolean,
        selectedTools: ArrayList<ToolEntity>?,
        listener: ToolListener?
    ) {
        // super.bind is not called, so this holder never sets the action icon's visibility or its
        // click handler.
        binding.ivTool.setActualImageResource(R.drawable.tool_more_icon)
        binding.tvToolName.text = moreBinding.root.context.getString(R.string.core_more)
    }
}
