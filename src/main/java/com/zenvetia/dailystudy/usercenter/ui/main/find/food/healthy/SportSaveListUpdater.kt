package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.view.View
import com.zenvetia.dailystudy.usercenter.entity.SaveResult
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity

class SportSaveListUpdater(
    private val activity: HealthyRecordActivity,
    private val data: ArrayList<FoodListEntity>
) : Function1<List<SaveResult>, Unit> {
    fun onSportSaved(value: List<SaveResult>) {
        value.forEach { save ->
            val toSet = data.find { it.id == save.sportId }
            toSet?.setDeleteId(save.id)
        }
        val currentSportSize = activity.sportAdapter.all.size
        activity.sportAdapter.all.addAll(currentSportSize, data)
        val size = data.size
        activity.sportAdapter.notifyItemRangeInserted(currentSportSize, size)
        activity.sportAdapter.notifyItemRangeChanged(currentSportSize, size)
        activity.binding.s.visibility = View.VISIBLE
        var totalKcal = 0
        // Unlike the food total, every item is counted here and calory is scaled by weight / 60,
        // so calory 300 with weight 30 gives 150.
        activity.sportAdapter.all.forEach {
            val kcalPerUnit = it.valueList?.calory
            val kcal = kcalPerUnit?.times(it.weight / 60f)
            totalKcal += kcal!!.toInt()
        }
        activity.binding.I.text = "$totalKcal"
        HealthyRecordActivity.updateEnergyOf(
            activity,
            activity.recommendKcal,
            activity.eatKcal,
            totalKcal
        )
    }

    override fun invoke(p0: List<SaveResult>) {
        onSportSaved(p0)
    }
}
