/*
 * Shows an instalment row in its expired state by running the parent bind to fill the texts, then
 * replacing the background, the text colours and two visibilities.
 */
package com.zenvetia.mall.order.instalment.viewholder

import android.view.View
import android.view.ViewGroup
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ItemInstalmentListBinding
import com.zenvetia.mall.order.instalment.entity.InstalMentEntity
import app.util.VersionUtils

/**
 * 分期信息过期Holder
 */
open class InstalmentNoValidHolder(private val view: ViewGroup) : InstalmentValidHolder(view) {

    override fun bind(t: InstalMentEntity) {
        // This must run first: the parent sets the valid background, so calling it afterwards
        // would overwrite the expired background set below.
        super.bind(t)
        if (mViewBinding is ItemInstalmentListBinding) {
            mViewBinding.root.setBackgroundResource(R.drawable.instalment_list_no_valid_bg)
            mViewBinding.f.setTextColor(VersionUtils.getColor(itemView.context, R.color.color_value_t30_323232))
            mViewBinding.d.setTextColor(VersionUtils.getColor(itemView.context, R.color.color_value_t30_cccccc))
            mViewBinding.h.setTextColor(VersionUtils.getColor(itemView.context, R.color.color_value_t30_323232))
            mViewBinding.g.setTextColor(VersionUtils.getColor(itemView.context, R.color.color_value_t30_cccccc))
            mViewBinding.c.setTextColor(VersionUtils.getColor(itemView.context, R.color.color_value_t30_666666))
            // The parent bind never changes e or b, so their visibility for the expired state is
            // set only here.
            mViewBinding.e.visibility = View.GONE
            mViewBinding.b.visibility = View.VISIBLE
        }
    }
}
