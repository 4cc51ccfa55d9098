/*
 * Fills a micro course card with its cover, title and play count, and shortens counts of 10000 or
 * more to units of ten thousand with a "w" suffix.
 */
package com.zenvetia.dailystudy.quality.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.QMicroCoureItemBinding
import com.zenvetia.dailystudy.quality.entity.QMicroCourseItemBean
import app.util.PriceFormatter

class QMicroCourseItemHolder(
    private val parent: ViewGroup,
    private val mViewBinding: QMicroCoureItemBinding =
        QMicroCoureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(mViewBinding.root) {

    fun bind(entity: QMicroCourseItemBean) {
        mViewBinding.run {
            ivCover.setImageURI(entity.coverPic)
            tvTitle.text = entity.title
            tvPlayCount.text = if (entity.playCount?:0 < 10000) {
                (entity.playCount?:0).toString()
            } else {
                // For example 15000 passes 1.5 to formatCompact and gets "w" appended; a null
                // count counts as 0 here.
                PriceFormatter.formatCompact((entity.playCount?:0) / 10000.0) + "w"
            }
        }
    }
}
