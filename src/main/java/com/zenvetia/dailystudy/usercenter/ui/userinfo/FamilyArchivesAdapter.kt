/*
 * Binds FamilyMemberEntity rows and routes two touch targets to the listener: the delete button
 * calls onItemClick, and a tap on the rest of the row calls onItemLongClick. Both calls pass the
 * row view and the bound position.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.view.ViewGroup
import com.zenvetia.appblogic.databinding.ItemFamilyArchivesBinding
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.core.ui.BaseNoHeadRecyclerAdapter
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity

class FamilyArchivesAdapter : BaseNoHeadRecyclerAdapter<FamilyMemberEntity, FamilyArchivesHolder>() {
    override fun onBindViewHolder(holder: FamilyArchivesHolder, position: Int) {
        holder.bind(getItem(position))
        // Both callbacks use the position captured at bind time, so they stay correct only while
        // the list is rebound after each change, as the activity's full notifyDataSetChanged does.
        holder.binding.btnDelete.setOnClickListener { view ->
            getOnItemClickListener()?.onItemClick(holder.itemView, position)
        }
        holder.itemView.setOnClickListener { view ->
            getOnItemClickListener()?.onItemLongClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyArchivesHolder {
        val binding = ItemFamilyArchivesBinding.inflate(parent.getLayoutInflate(), parent, false)
        return FamilyArchivesHolder(binding)
    }
}
