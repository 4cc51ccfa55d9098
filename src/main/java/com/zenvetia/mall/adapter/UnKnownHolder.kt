/*
 * Placeholder row for unrecognised view types: it inflates a fixed layout and ignores the bound
 * item.
 */
package com.zenvetia.mall.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvetia.appttstudy.R

class UnKnownHolder(private val parent: ViewGroup) : AppPayBaseHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_payment_unknown_holder, parent, false)
){
    override fun bindItem(item: Any?, position: Int) {

    }
}
