/*
 * When food items are saved, each item is tagged with its returned save id and the items are
 * placed in the food list after the current meal's entries. The day's food calories are then
 * recomputed for the M label and the energy summary.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import com.zenvetia.dailystudy.usercenter.entity.SaveResult
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity

class FoodSaveListUpdater(
    private val activity: HealthyRecordActivity,
    private val data: ArrayList<FoodListEntity>
) : Function1<List<SaveResult>, Unit> {
    fun onFoodSaved(value: List<SaveResult>) {
        val list = activity.foodAdapter.all
        // last item belonging to the current meal; new items go right after it
        var i = list.listIterator(list.size)
        var itemIndex = -1
        while (i.hasPrevious()) {
            val it = i.previous()
            if (it.dietType == activity.dietType2 || it.code == activity.dietType2) {
                // After previous(), nextIndex() is the index of the element just returned. A match
                // at position 2 of 5 gives itemIndex 2 and insertIndex 3, and with no match
                // itemIndex stays -1, so the items go first.
                itemIndex = i.nextIndex()
                break
            }
        }
        val insertIndex = itemIndex + 1
        value.forEach { save ->
            val toSet = data.find { it.id == save.foodId }
            toSet?.setDeleteId(save.id)
        }
        activity.foodAdapter.all.addAll(insertIndex, data)
        activity.foodAdapter.notifyItemChanged(activity.mealIndex - 1)
        activity.foodAdapter.notifyItemRangeInserted(insertIndex, data.size)
        activity.foodAdapter.notifyItemRangeChanged(insertIndex, activity.foodAdapter.all.size)
        // Only items with an id are counted, and calory is scaled per 100 units of weight, so
        // calory 52 with weight 150 gives 78, truncated by toInt.
        var totalKcal = 0
        activity.foodAdapter.all.filter { it.id != null }.forEach {
            val kcalPerUnit = it.valueList?.calory
            val kcal = kcalPerUnit?.times(it.weight / 100f)
            totalKcal += kcal!!.toInt()
        }
        activity.binding.M.text = "$totalKcal"
        HealthyRecordActivity.updateEnergyOf(
            activity,
            activity.recommendKcal,
            totalKcal,
            activity.exerciseKcal
        )
    }

    override fun invoke(p0: List<SaveResult>) {
        onFoodSaved(p0)
    }
}
