/*
 * Binds saved BMI results into food-row items. BMIDataHolder maps a BMI to its band text and
 * colour for any TextView. The adapter passes background 0, so in its rows the band appears only
 * as coloured text.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.zenvetia.appblogic.databinding.ItemFoodRowBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodBaseAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.bean.BMIData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A member's saved BMI results, newest first: the day, the BMI and its band. */
class BMIDataAdapter : FoodBaseAdapter<BMIData, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
    override fun bind(binding: ItemFoodRowBinding, item: BMIData, position: Int) {
        binding.ivImage.visibility = View.GONE
        binding.ivAction.visibility = View.GONE
        // A null recordTime is formatted as epoch 0. The pattern uses Locale.CHINA, not the device
        // locale.
        binding.tvName.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(item.recordTime ?: 0L))
        binding.tvValue.text = "BMI ${item.bmi ?: "—"}"
        // Without a BMI the band text is cleared, which keeps a recycled row from showing another
        // record's band.
        item.bmi?.let { BMIDataHolder.setBmiStatus(binding.tvDesc, it.toFloat(), 0) } ?: run { binding.tvDesc.text = "" }
    }
}

/** The BMI bands: up to 18.4 thin, up to 23.9 healthy, up to 27.9 overweight, above that obese. */
object BMIDataHolder {
    fun setBmiStatus(view: TextView, bmi: Float, background: Int) {
        // The bounds are inclusive: 18.4 is thin, 23.9 is healthy, 24.0 is overweight and 28.0 is
        // obese.
        val (text, color) = when {
            bmi <= 18.4f -> R.string.al_bmi_thin to "#5CA2F4"
            bmi <= 23.9f -> R.string.al_bmi_healthy to "#00D99D"
            bmi <= 27.9f -> R.string.al_bmi_fat to "#F18D0F"
            else -> R.string.al_bmi_obesity to "#FE4633"
        }
        view.text = view.context.getString(text)
        // With a background resource, the band colour tints that background and the text turns
        // white. Otherwise only the text takes the band colour.
        if (background != 0) {
            view.setBackgroundResource(background)
            view.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
            view.setTextColor(Color.WHITE)
        } else {
            view.setTextColor(Color.parseColor(color))
        }
    }
}
