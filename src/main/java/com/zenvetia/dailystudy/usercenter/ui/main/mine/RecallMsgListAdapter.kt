/*
 * Renders recall messages with two row layouts: the type delegate maps header rows to a time
 * layout and all other rows to a content layout. convert then fills whichever layout the row's
 * view type selected, either a formatted date or the message title and text.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.content.Context
import android.view.View
import com.zenvetia.appblogic.R
import app.util.DateUtils
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.ItemTypeDelegate
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.dailystudy.usercenter.entity.RecallMsgListEntity

class RecallMsgListAdapter(
    context: Context,
) : QuickWithPositionAdapter<RecallMsgListEntity>(context, object :
    ItemTypeDelegate<RecallMsgListEntity> {
    /**
     * Type 1 maps to the time layout; any other type, including 0, uses the content layout.
     */
    override fun getLayoutId(i: Int): Int {
        return if (i == 1)
            R.layout.item_course_tip_time
        else
            R.layout.item_course_tip_content
    }

    // rows with id -1 are time headers
    override fun getItemType(i: Int, t: RecallMsgListEntity): Int {
        return if (t.id == -1)
            1
        else
            0
    }
}) {
    override fun convert(
        helper: BaseAdapterHelper,
        item: RecallMsgListEntity,
        position: Int
    ) {
        item.let {
            // Relies on getItemViewType returning the delegate's type, so header rows show only
            // the formatted recommendTime, with a null time formatted as 0.
            if (getItemViewType(position) == 1) {
                helper.getTextView(R.id.tv_course_time).text = it.recommendTime.let { time -> DateUtils.formatDate(time?:0) }
            } else {
                helper.getTextView(R.id.tv_course_name).text = it.title
                helper.getTextView(R.id.tv_course_content).text = it.content
                // The separator, detail label and arrow are set visible on every bind of a content
                // row.
                helper.getTextView(R.id.line).visibility = View.VISIBLE
                helper.getTextView(R.id.tv_detail).visibility = View.VISIBLE
                helper.getImageView(R.id.iv_arrow).visibility = View.VISIBLE
                helper.getImageView(R.id.iv_icon).setImageResource(R.drawable.iv_message_recall_msg)
            }
        }
    }
}
