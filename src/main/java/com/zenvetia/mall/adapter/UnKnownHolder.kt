package com.zenvetia.mall.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvetia.appttstudy.R.layout as LayoutIds

/**
 * Placeholder for view type 0. Binding leaves the inflated layout untouched.
 */
class UnKnownHolder(private val parent: ViewGroup) : AppPayBaseHolder(
    LayoutInflater.from(parent.context).inflate(LayoutIds.item_payment_unknown_holder, parent, false)
){
    override fun bindItem(item: Any?, position: Int) {

    }
}
