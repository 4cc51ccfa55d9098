/*
 * Binds SettingFunc entries into SettingFuncHolder rows and forwards a tap on a whole row to the
 * item click listener held by the base adapter.
 */
package com.zenvetia.dailystudy.usercenter.ui.setting

import android.view.ViewGroup
import com.zenvetia.appblogic.databinding.ItemSettingBinding
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.core.ui.BaseNoHeadRecyclerAdapter

class SettingFuncAdapter : BaseNoHeadRecyclerAdapter<SettingFunc, SettingFuncHolder>() {
    override fun onBindViewHolder(holder: SettingFuncHolder, position: Int) {
        holder.bind(getItem(position))
        // The listener is read at tap time, so a listener set after binding still receives clicks;
        // the position passed is the one captured when the row was bound.
        holder.itemView.setOnClickListener {
            getOnItemClickListener()?.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingFuncHolder {
        val binding = ItemSettingBinding.inflate(parent.getLayoutInflate(), parent, false)
        return SettingFuncHolder(binding)
    }
}
