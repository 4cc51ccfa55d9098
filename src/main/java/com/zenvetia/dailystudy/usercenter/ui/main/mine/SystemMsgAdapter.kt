/*
 * Renders message rows in two layouts: rows with id -1 become time headers showing the formatted
 * pushTime, and the others show title, content, an optional detail indicator and a category icon.
 * The delegate maps each item to view type 1 or 0, getLayoutId maps that type to a layout, and
 * convert branches on the same type to fill the matching views.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.content.Context
import android.view.View
import com.zenvetia.appblogic.R
import com.zenvetia.calligraphy.base.adapter.BaseAdapterHelper
import com.zenvetia.calligraphy.base.adapter.ItemTypeDelegate
import com.zenvetia.calligraphy.base.adapter.QuickWithPositionAdapter
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry.ListBean
import app.util.DateUtils

class SystemMsgAdapter(context: Context, private var source: String?)
    : QuickWithPositionAdapter<ListBean>(context, object : ItemTypeDelegate<ListBean> {
  override fun getLayoutId(type: Int): Int {
    return when (type) {
      1 -> R.layout.item_course_tip_time
      else -> R.layout.item_course_tip_content
    }
  }

  /**
   * Header rows (id -1) get type 1 and the time layout; everything else gets type 0.
   */
  override fun getItemViewType(position: Int, t: ListBean): Int {
    return when (t.id == -1) {
      true -> 1
      else -> 0
    }
  }
}) {

  override fun convert(helper: BaseAdapterHelper, item: ListBean, position: Int) {
    val itemType = getItemViewType(position)
    when (itemType) {
      1 -> {
        val tvTime = helper.getTextView(R.id.tv_course_time)
        // A null pushTime is formatted as 0L.
        tvTime.text = DateUtils.formatDate(item.pushTime ?: 0L)
      }
      else -> {
        helper.getTextView(R.id.tv_course_name).text = item.title
        helper.getTextView(R.id.tv_course_content).text = item.content
        // isTurnOut equal to 1 shows the divider, detail label and arrow together; any other
        // value, including null, hides all three.
        helper.getTextView(R.id.line).visibility = when (item.isTurnOut == 1) {
          true -> View.VISIBLE
          else -> View.GONE
        }
        helper.getTextView(R.id.tv_detail).visibility = when (item.isTurnOut == 1) {
          true -> View.VISIBLE
          else -> View.GONE
        }
        helper.getImageView(R.id.iv_arrow).visibility = when (item.isTurnOut == 1) {
          true -> View.VISIBLE
          else -> View.GONE
        }
        // The icon depends only on the source given at construction, not on the item; null,
        // "SYSTEM_MESSAGE" and any unknown source fall through to the system-message icon.
        helper.getImageView(R.id.iv_icon).setImageResource(when (source) {
          "TASK_NEWS" -> R.drawable.iv_message_nknowledge
          "TOPIC" -> R.drawable.iv_message_activites_innvity
          "CLASS_REMIND" -> R.drawable.iv_message_tip
          else -> R.drawable.iv_message_system_msg
        })
      }
    }
  }

}
