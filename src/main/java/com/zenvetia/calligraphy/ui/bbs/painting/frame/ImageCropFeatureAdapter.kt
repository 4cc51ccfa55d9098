/*
 * Lists CropFeature items in a RecyclerView and highlights the row at selectedPosition with the
 * highlight color on both icon and text. A tap reports the tapped position to featureListener
 * first, then redraws the previously selected row and the new one. selectedPosition starts at 0.
 * setSelectedPosition only stores a value, so rows that are already drawn keep their old look
 * until they are bound again.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.module.bbs.databinding.ItemImageFeatureBinding

class ImageCropFeatureAdapter : BaseNoHeadRecyclerAdapter<CropFeature, FeatureViewHolder>() {
    private var selectedPosition = 0
    var featureListener: com.zenvetia.calligraphy.base.ExtendedItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val binding = ItemImageFeatureBinding.inflate(parent.getLayoutInflate(), parent, false)
        return FeatureViewHolder(binding)
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        holder.bind(getItem(position))
        // The same holder is reused for other rows, so both branches must set tint and text color,
        // or a recycled row would keep a stale highlight.
        if (selectedPosition == position) {
            holder.binding.featureIcon.supportImageTintList =
                ColorStateList.valueOf(Color.parseColor("#FF9335"))
            holder.binding.featureName.setTextColor(Color.parseColor("#FF9335"))
        } else {
            holder.binding.featureIcon.supportImageTintList = null
            holder.binding.featureName.setTextColor(Color.parseColor("#000000"))
        }

        holder.itemView.setOnClickListener { v: View? ->
            val position = holder.adapterPosition
            // Called before selectedPosition changes, so a listener that reads the adapter still
            // sees the old selection.
            featureListener?.onPositionSelected(position)
            // Skips redrawing the old row only when selectedPosition is negative, which can happen
            // only through setSelectedPosition.
            if (selectedPosition > -1) {
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            notifyItemChanged(selectedPosition)
        }
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }
}
