package com.zenvetia.dailystudy.usercenter.ui.main.recommend

import com.zenvetia.appblogic.databinding.ItemToolBinding
import com.zenvetia.calligraphy.mmkv.bean.ToolEntity
import com.zenvetia.appttstudy.R.string as CoreStringRes
import com.zenvetia.appttstudy.R.drawable as DrawableRes

/**
 * The "more" cell ignores entity, selectedTools and listener. It shows a fixed icon and text and
 * leaves ivAction as the layout sets it.
 */
class ToolMoreHolder(binding: ItemToolBinding) :
    ToolHolder(binding) {
    private val moreBinding: ItemToolBinding = binding

    override fun bind(
        entity: ToolEntity,
        showDeleteButton: Boolean,
        selectedTools: ArrayList<ToolEntity>?,
        listener: ToolListener?
    ) {
        binding.ivTool.setActualImageResource(DrawableRes.tool_more_icon)
        binding.tvToolName.text = moreBinding.root.context.getString(CoreStringRes.core_more)
    }
}
