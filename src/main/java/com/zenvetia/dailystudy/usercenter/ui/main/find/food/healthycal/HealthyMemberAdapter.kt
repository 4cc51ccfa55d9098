/*
 * Keeps members and selectedPosition in step. submitList and setSelectedId place the selection by
 * member id, and a tap moves it and tells the listener. Positions 0 up to members.size - 1 are
 * members, and the one extra position after them is the add entry.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemFoodGridBinding
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.showMember

/**
 * The family members of the health screens in a row, the chosen one marked, then an entry that
 * adds a member. Tapping a member chooses it.
 */
class HealthyMemberAdapter : RecyclerView.Adapter<HealthyMemberAdapter.Holder>() {

    interface OnMemberClickListener {
        fun onItemClick(view: View, position: Int)
        fun onAddClick()
    }

    class Holder(val binding: ItemFoodGridBinding) : RecyclerView.ViewHolder(binding.root)

    val members = ArrayList<FamilyMemberEntity>()
    var selectedPosition = 0
        private set
    private var listener: OnMemberClickListener? = null

    fun setOnMemberClickListener(listener: OnMemberClickListener) {
        this.listener = listener
    }

    /** Shows [list], keeping the chosen member chosen if it is still there, else the first. */
    fun submitList(list: List<FamilyMemberEntity>) {
        // The chosen id is captured before the list is replaced. If that id is gone, or the list
        // was empty, indexOfFirst gives -1, which coerceAtLeast turns into 0.
        val chosen = members.getOrNull(selectedPosition)?.id
        members.clear()
        members.addAll(list)
        selectedPosition = members.indexOfFirst { it.id == chosen }.coerceAtLeast(0)
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = members[position]

    /**
     * Appending does not move the selection.
     */
    fun addItem(member: FamilyMemberEntity) {
        members.add(member)
        notifyDataSetChanged()
    }

    /**
     * This does not redraw, so the caller must notify afterwards.
     */
    fun setSelectedId(id: Int) {
        selectedPosition = members.indexOfFirst { it.id == id }.coerceAtLeast(0)
    }

    /**
     * For example, 3 members give 4 items, and position 3 is the add entry.
     */
    override fun getItemCount() = members.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemFoodGridBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val member = members.getOrNull(position)
        holder.binding.showMember(member, position == selectedPosition)
        holder.binding.root.setOnClickListener { view ->
            val at = holder.bindingAdapterPosition
            if (at >= members.size) {
                listener?.onAddClick()
            } else {
                selectedPosition = at
                // Everything is redrawn so the old position loses its mark.
                notifyDataSetChanged()
                listener?.onItemClick(view, at)
            }
        }
    }
}
