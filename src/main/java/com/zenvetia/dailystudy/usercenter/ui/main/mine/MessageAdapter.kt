/*
 * Binds each MessageListEntry to the single item_message_list layout: title, latest content, an
 * unread badge and an icon picked by msgType.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.content.Context
import android.view.View
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.ItemTypeDelegate
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.dailystudy.usercenter.entity.MessageListEntry

/** The rows of the message centre: one per kind of message, with its latest text and unread count. */
class MessageAdapter(context: Context) : QuickWithPositionAdapter<MessageListEntry>(
    context,
    object : ItemTypeDelegate<MessageListEntry> {
        /**
         * The same layout is used whatever viewType is passed.
         */
        override fun getLayoutId(viewType: Int): Int = R.layout.item_message_list
    }
) {
    override fun convert(helper: BaseAdapterHelper, item: MessageListEntry, position: Int) {
        helper.getTextView(R.id.tv_msg_title).text = item.title
        helper.getTextView(R.id.tv_msg_content).text = item.content
        helper.getTextView(R.id.tv_msg_unread).apply {
            // The badge is hidden when unreadNum is zero or below.
            visibility = if (item.unreadNum > 0) View.VISIBLE else View.GONE
            // The count is capped for display: 150 shows "99+" and 7 shows "7". The text is set
            // even while the badge is hidden.
            text = if (item.unreadNum > 99) "99+" else item.unreadNum.toString()
        }
        // Any msgType not listed falls back to the system message icon.
        helper.getImageView(R.id.iv_msg_icon).setImageResource(
            when (item.msgType) {
                "CLASS_REMIND" -> R.drawable.iv_message_tip
                "TOPIC" -> R.drawable.iv_message_activites_innvity
                "TASK_NEWS" -> R.drawable.iv_message_nknowledge
                "DAILYRECALL" -> R.drawable.iv_message_recall_msg
                else -> R.drawable.iv_message_system_msg
            }
        )
    }
}
