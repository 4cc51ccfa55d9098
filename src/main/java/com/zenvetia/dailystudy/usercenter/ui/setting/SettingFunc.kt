/*
 * Lists the settings screen's rows, each titled by a string resource, and binds one row's title
 * and shows its arrow.
 */
package com.zenvetia.dailystudy.usercenter.ui.setting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemSettingBinding
import com.zenvetia.appttstudy.R

/** The rows of the settings screen. */
enum class SettingFunc(val title: Int) {
    ABOUT(R.string.usercenter_about_us),
    NOTICE(R.string.al_notify_setting)
}

class SettingFuncHolder(private val binding: ItemSettingBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: SettingFunc) {
        // An Int passed to setText is read as a string resource id, so each title must name a
        // string resource.
        binding.tvSettingTitle.setText(item.title)
        binding.ivSettingArrow.visibility = View.VISIBLE
    }
}
