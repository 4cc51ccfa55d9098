package com.zenvetia.mall.address

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.mall.entity.AddressListEntity
import com.zenvetia.module.dailylogic.databinding.AddressListItemBinding

/** What a tap on an address row does: choose it, or edit it. */
interface AddressItemListener {
    fun onAddressClick(entity: AddressListEntity)
    fun onEditClick(entity: AddressListEntity)
}

/** One address row: name, phone, default tag and the full address. */
class AddressListViewHolder(
    private val binding: AddressListItemBinding,
    private val listener: AddressItemListener,
) : RecyclerView.ViewHolder(binding.root) {

    /** A selectable row picks the address when tapped; otherwise the tap edits it. [layoutMode] 1 hides the edit action. */
    fun bind(entity: AddressListEntity, selectable: Boolean, layoutMode: Int) {
        binding.tvName.text = entity.userName
        binding.tvPhone.text = entity.telNumber
        binding.tvDefault.isVisible = entity.isDefault == 1
        binding.tvAddress.text = "${entity.provinceName} ${entity.cityName} ${entity.countyName} ${entity.detailInfo}"
        binding.tvEdit.isVisible = layoutMode != 1
        binding.tvEdit.setOnClickListener { listener.onEditClick(entity) }
        binding.root.setOnClickListener {
            if (selectable) listener.onAddressClick(entity) else listener.onEditClick(entity)
        }
    }
}
