/*
 * Extension that writes a paid order's detail into the detail page binding. A null entity shows
 * empty text and 0.0 and hides the teacher row and the invoice.
 */
package com.zenvetia.dailystudy.usercenter.ui.order

import androidx.core.view.isVisible
import app.util.PriceFormatter
import com.zenvetia.module.dailylogic.databinding.ActivityOrderDetailBinding
import com.zenvetia.appttstudy.R

/** Shows a paid order on the detail page: course and amount, teacher WeChat, order number, paid time. */
fun ActivityOrderDetailBinding.setEntity(entity: MyOrderDetailEntity?) {
    val context = root.context
    includeCourse.tvCourseName.text = context.getString(
        R.string.mall_order_detail_course, entity?.itemName.orEmpty(), PriceFormatter.format(entity?.paidAmount ?: 0.0)
    )
    // Falls back only when wxChatId is null, so an empty wxChatId hides the row even if a roster
    // id exists.
    val wxId = entity?.wxChatId ?: entity?.rosterTeacherWxId
    includeTeacher.root.isVisible = !wxId.isNullOrEmpty()
    includeTeacher.tvTeacherWechat.text = context.getString(R.string.mall_order_detail_teacher, wxId.orEmpty())
    includeCard2.tvOrderNo.text = context.getString(R.string.mall_order_detail_no, entity?.orderNo.orEmpty())
    includeCard2.tvPaidTime.text = context.getString(R.string.mall_order_detail_paid_time, entity?.paidTime.orEmpty())
    // Shown only for status PAID with a non-empty sub-order number.
    includeCard2.tvInvoice.isVisible = entity?.canShowDrawBill() == true
}
