/*
 * Binds each food row through the showFood extension on the row binding. Clicks and long clicks go
 * to the listener inherited from BaseNoHeadRecyclerAdapter, together with the row's position.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemFoodRowBinding
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.showFood

/** Foods as rows (picture, name, energy per 100 g, health light); a tap goes to the listener. */
class FoodListAdapter(context: Context) : BaseNoHeadRecyclerAdapter<FoodListEntity, FoodListAdapter.Holder>(context) {

    class Holder(val binding: ItemFoodRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemFoodRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.showFood(getItem(position))
        /**
         * bindingAdapterPosition is read when the click happens, so the reported position follows
         * later inserts and removals rather than the position at bind time.
         */
        holder.binding.root.setOnClickListener { listener?.onItemClick(it, holder.bindingAdapterPosition) }
        /**
         * With no listener, the long click returns false and is not consumed.
         */
        holder.binding.root.setOnLongClickListener { listener?.onItemLongClick(it, holder.bindingAdapterPosition) ?: false }
    }
}
