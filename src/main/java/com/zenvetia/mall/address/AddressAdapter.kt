/*
 * Feeds a RecyclerView with address rows. Each row is inflated from AddressListItemBinding into an
 * AddressListViewHolder that shares the one listener. Binding passes the entity at that position,
 * together with the adapter-wide selectable flag and layoutMode. updateList replaces the whole
 * list and redraws every row.
 */
package com.zenvetia.mall.address

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvetia.core.ui.base.BaseRecyclerAdapter
import com.zenvetia.mall.entity.AddressListEntity
import com.zenvetia.module.dailylogic.databinding.AddressListItemBinding

class AddressAdapter(
    private var addresses: List<AddressListEntity>,
    private val selectable: Boolean,
    private val layoutMode: Int,
    private val listener: AddressItemListener
) : BaseRecyclerAdapter<AddressListViewHolder>() {
    override fun getDataCount(): Int {
        return addresses.size
    }

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = AddressListItemBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        return AddressListViewHolder(binding,listener)
    }

    override fun onBindDataViewHolder(holder: AddressListViewHolder?, position: Int) {
        holder?.bind(addresses[position], selectable, layoutMode)
    }

    fun updateList(list: List<AddressListEntity>) {
        addresses = list
        // The list is not compared with the old one, so every row is rebound.
        notifyDataSetChanged()
    }
}
