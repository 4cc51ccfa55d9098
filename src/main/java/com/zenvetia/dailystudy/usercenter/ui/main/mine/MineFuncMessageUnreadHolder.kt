/*
 * Binds a MineFuncType into a row with an icon, a title and an unread badge.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.text.Html
import com.zenvetia.appblogic.databinding.ItemMessageUnreadMineBinding

class MineFuncMessageUnreadHolder(private val binding: ItemMessageUnreadMineBinding) :
    MineFuncBaseHolder(binding.root) {

    override fun bind(type: MineFuncType) {
        binding.ivIcon.setImageResource(type.iconRes)
        binding.tvTitle.setText(type.title)
        // Counts above 99 show as 99+, 1 to 99 as the number itself, and 0 or less as empty text;
        // e.g. 150 gives 99+, 7 gives 7.
        binding.tvUnreadCount.setText(
            @Suppress("DEPRECATION")
            Html.fromHtml(
                if (type.unreadCount > 99) "99+" else if (type.unreadCount > 0) "${type.unreadCount}" else ""
            )
        )
    }
}
