/*
 * Shows NutritionType entries as NutritionFoodKcalLayoutBgBinding cells through
 * NutritionButtonHolder and passes each tap to the base adapter's listener, which decides what the
 * type opens.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.view.ViewGroup
import com.zenvetia.appblogic.databinding.NutritionFoodKcalLayoutBgBinding
import com.zenvetia.calligraphy.utils.inflater
import com.zenvetia.core.ui.BaseNoHeadRecyclerAdapter

class NutritionButtonAdapter : BaseNoHeadRecyclerAdapter<NutritionType, NutritionButtonHolder>() {
    override fun onBindViewHolder(holder: NutritionButtonHolder, position: Int) {
        holder.bind(getItem(position))
        // If listener is null the tap does nothing; the position is the one captured when the cell
        // was bound.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.itemView, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NutritionButtonHolder {
        return NutritionButtonHolder(NutritionFoodKcalLayoutBgBinding.inflate(parent.inflater(), parent, false))
    }
}
