/*
 * Fills a public course card on the shared quality item layout with its cover, theme, VIP and
 * credit marks, title, sale count and pay price. Every visibility is set on both branches at each
 * bind, so a recycled view keeps nothing from the item it showed before.
 */
package com.zenvetia.dailystudy.quality.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.QualityRvItemBinding
import com.zenvetia.dailystudy.quality.entity.QPublicCourseItemBean
import app.util.PriceFormatter

class QPublicCourseItemHolder(
    private val parent: ViewGroup,
    private val mViewBinding: QualityRvItemBinding =
        QualityRvItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(mViewBinding.root) {

    fun bind(entity: QPublicCourseItemBean) {
        mViewBinding.run {
            // Setting both limits to 2 gives every title the height of two lines, even a short
            // one.
            tvTitle.maxLines = 2
            tvTitle.minLines = 2

            ivIcon.setImageURI(entity.headImg)
            tvWx.text = entity.theme
            // Only null hides the theme; an empty string still leaves the view visible.
            tvWx.visibility = if (entity.theme == null) View.GONE else View.VISIBLE
            // The flag must equal exactly 1; null or any other value hides the mark.
            tvVip.visibility = if (entity.memberFreeFlag == 1) View.VISIBLE else View.GONE
            creditMark.visibility = if (entity.creditDeductionSwitch == 1) View.VISIBLE else View.GONE
            // The text is set even while the mark is hidden; a null price shows as 0.0.
            creditMark.text = PriceFormatter.formatPrice(entity.creditPrice?:0.0)
            tvTitle.text = entity.itemName
            // For example 12000 passes 1.2 to formatCompact; a null count shows as 0.
            val number = entity.saleCount?:0
            tvApplyNumber.text = if (number < 10000) {
                itemView.context.getString(R.string.al_apply_number, entity.saleCount?:0)
            } else {
                itemView.context.getString(R.string.al_apply_number_format, PriceFormatter.formatCompact(number / 10000.0))
            }

            tvPrice.text = PriceFormatter.formatPrice(entity.payPrice ?: 0.0)
        }
    }
}
