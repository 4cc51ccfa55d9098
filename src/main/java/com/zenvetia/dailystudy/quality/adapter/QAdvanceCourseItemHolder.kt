/*
 * Fills one advanced course card on the shared quality item layout with a bean's picture, name,
 * SKU text, price and sign-up count, and makes a tap open the course detail screen and log a click
 * event. The click listener is set again on every bind, so a recycled holder always acts on the
 * entity it last showed.
 */
package com.zenvetia.dailystudy.quality.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.QualityRvItemBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.quality.NewCourseDetailActivity
import com.zenvetia.dailystudy.quality.entity.QAdvanceCourseItemBean
import app.util.PriceFormatter

class QAdvanceCourseItemHolder(
    private val parent: ViewGroup,
    private val mViewBinding: QualityRvItemBinding =
        QualityRvItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(mViewBinding.root) {

    fun bind(entity: QAdvanceCourseItemBean) {
        mViewBinding.run {
            // The layout is shared with other holders that use a different line count, so each
            // bind sets its own limits.
            tvTitle.maxLines = 1
            tvTitle.minLines = 1

            ivIcon.setImageURI(entity.realPic)
            tvTitle.text = entity.itemName
            tvWx.text = entity.skuName
            tvPrice.text = PriceFormatter.formatPrice(entity.price?:0.0)
            // A null count counts as 0; for example 9999 is shown as is, while 25000 passes 2.5 to
            // formatCompact inside the ten-thousand format string.
            val number = entity.signUpCount?:0
            // Counts of 10000 and more are shown in units of ten thousand
            tvApplyNumber.text = if (number < 10000) {
                itemView.context.getString(R.string.al_apply_number, entity.signUpCount?:0)
            } else {
                itemView.context.getString(R.string.al_apply_number_format, PriceFormatter.formatCompact(number / 10000.0))
            }
            itemView.setOnClickListener { handleCardClick(entity) }
        }
    }

    private fun handleCardClick(entity: QAdvanceCourseItemBean) {
        // A null id is sent as "0".
        NewCourseDetailActivity.launch(parent.context, entity.id?:"0", "3")
        EventTracker.track("click_formal_course_card", "course_center_page", entity.itemNo)
    }
}
