/*
 * Renders the flattened tip rows in two layouts. The delegate assigns view type 1 to rows whose id
 * is -1 and type 0 to all others. convert reads that type back to fill either the time text or the
 * course name, message and icon. The icon depends only on the listType fixed at construction, so
 * every content row in one adapter shows the same icon.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.content.Context
import app.util.DateUtils
import com.zenvetia.appblogic.R
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.ItemTypeDelegate
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry

class CourseTipAdapter(
    context: Context,
    private var listType: String?
) : QuickWithPositionAdapter<CourseTipEntry.ListBean>(
    context,
    object : ItemTypeDelegate<CourseTipEntry.ListBean> {
        /**
         * Type 1 maps to the time layout; any other value falls back to the content layout.
         */
        override fun getLayoutId(viewType: Int): Int {
            return when (viewType) {
                1 -> R.layout.item_course_tip_time
                else -> R.layout.item_course_tip_content
            }
        }

        // id -1 marks a time header row
        override fun getItemViewType(position: Int, t: CourseTipEntry.ListBean): Int {
            return if (t.id == -1) {
                1
            } else {
                0
            }
        }
    }
) {
    override fun convert(helper: BaseAdapterHelper, item: CourseTipEntry.ListBean, position: Int) {
        if (getItemViewType(position) == 1) {
            // A null pushTime is formatted as 0L rather than left blank.
            helper.getTextView(R.id.tv_course_time).text = DateUtils.formatTime(item.pushTime ?: 0L)
        } else {
            helper.getTextView(R.id.tv_course_name).text = item.courseName
            helper.getTextView(R.id.tv_course_content).text = item.msgContent
            // Any listType not matched here, including null, gets the system message icon.
            helper.getImageView(R.id.iv_icon).setImageResource(
                when (listType) {
                    "TASK_NEWS" -> R.drawable.iv_message_nknowledge
                    "TOPIC" -> R.drawable.iv_message_activites_innvity
                    "CLASS_REMIND" -> R.drawable.iv_message_tip
                    else -> R.drawable.iv_message_system_msg
                }
            )
        }
    }
}
