/*
 * Draws one NutritionType as an icon, a title and a tip marker. Padding depends on the type. For
 * the three health types, the marker follows flags held in UserManager, so rebinding after one of
 * those flags changes refreshes the marker.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import com.zenvetia.appblogic.databinding.NutritionFoodKcalLayoutBgBinding
import user.UserManager

class NutritionButtonHolder(private val binding: NutritionFoodKcalLayoutBgBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: NutritionType) {

        binding.ivIcon.setImageResource(data.iconRes)
        binding.tvName.setText(data.titleRes)
        // This reset is needed because holders are reused; every type not handled in the when
        // below keeps the marker hidden.
        binding.tipView.isInvisible = true
        // The three PSYCHOLOGY types get 26dp top and 40dp bottom padding, and all other types get
        // 20dp top with no bottom padding; both branches set all four sides, so a reused view
        // never keeps the other layout.
        if (data == NutritionType.PSYCHOLOGY_VOICE || data == NutritionType.PSYCHOLOGY_MUSE || data == NutritionType.PSYCHOLOGY_TEST) {
            binding.root.setPadding(0,
                DensityUtils.dpToPx(itemView.context, 26f).toInt(), 0, DensityUtils.dpToPx(itemView.context, 40f).toInt())
        } else {
            binding.root.setPadding(0,
                DensityUtils.dpToPx(itemView.context, 20f).toInt(), 0, 0)
        }
        when (data) {
            NutritionType.HEALTH_RECORD -> {
                // The marker stays visible until healthRecordTip is true; both false and null show
                // it.
                if (UserManager.healthRecordTip.value == true) {
                    binding.tipView.isInvisible = true
                } else {
                    binding.tipView.isInvisible = false
                }
            }
            NutritionType.HEALTH_CAL -> {
                if (UserManager.healthCalTip.value == true) {
                    binding.tipView.isInvisible = true
                } else {
                    binding.tipView.isInvisible = false
                }
            }
            NutritionType.HEALTH_TEST -> {
                // The marker is visible exactly when healthTestTip.shouldShow(true) returns true.
                binding.tipView.isInvisible = !UserManager.healthTestTip.shouldShow(true)
            }

            else -> {
            }
        }
    }

}
