/*
 * Binds one instalment entity into a list row: by default it inflates the item layout, and bind
 * fills the channel, amount and validity-end texts over the valid background. Subclasses override
 * bind, call it first and then restyle the row.
 */
package com.zenvetia.mall.order.instalment.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ItemInstalmentListBinding
import com.zenvetia.mall.order.instalment.entity.InstalMentEntity
import app.util.PriceFormatter

/**
* 分期信息有效信息Holder
*/
open class InstalmentValidHolder(
    private val parent: ViewGroup,
    val mViewBinding: ViewBinding = ItemInstalmentListBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : RecyclerView.ViewHolder(mViewBinding.root) {
    /**
     * The constructor inflates with attachToRoot false, leaving the RecyclerView to attach the
     * row; if a different ViewBinding is passed in, the type check fails and bind changes nothing.
     */
    open fun bind(t: InstalMentEntity) {
        if(mViewBinding is ItemInstalmentListBinding) {
            mViewBinding.root.setBackgroundResource(R.drawable.instalment_list_bg)
            mViewBinding.f.text = itemView.context.getString(R.string.instalment_channel_suffix, t.channelName)
            // A null loanAmount is formatted as 0.0 instead of failing.
            mViewBinding.h.text = PriceFormatter.format(t.loanAmount?.toDouble() ?:0.toDouble())
            mViewBinding.g.text = itemView.context.getString(R.string.instalment_validity_date,t.loanValidityEndTime)
        }
    }
}
