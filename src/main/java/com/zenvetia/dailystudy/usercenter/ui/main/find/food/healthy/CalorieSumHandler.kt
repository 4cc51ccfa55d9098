/*
 * Totals a meal's calories, shows the number, and saves a record for the activity's member and
 * date with a callback that refreshes the energy display.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.view.View
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import user.UserManager

/**
 * Lambda: calorieSumHandler
 */
private class CalorieSumHandler(
    private val activity: HealthyRecordActivity
) : Function2<List<FoodListEntity>, Int, Unit> {
    override fun invoke(
        foodList: List<FoodListEntity>,
        timeInMillis: Int
    ) {
        // 统计总热量
        val calorie = foodList.sumOf {
            // Each item adds calory × weight/60, truncated: 120 and 90 give 180. A null valueList
            // or calory makes !! throw.
            it.valueList?.calory?.times(it.weight / 60f)!!
                .toInt()
        }
        activity.binding.tvFoodCalorie.text = "$calorie"
        val jsonObject = JsonObject().apply {
            addProperty("id", timeInMillis)
            addProperty("userId", UserManager.getInstance().getUserId())
            addProperty("memberId", activity.memberId)
            addProperty("recordTime", activity.recordDate)
        }

        activity.viewModel.saveRecord(
            jsonObject,
            RecordSavedCallback(activity, calorie)
        )
        // An empty list sums to 0 and is still saved before the food list is hidden.
        if (foodList.isEmpty()) {
            activity.binding.foodListLayout.visibility = View.GONE
        }
    }
}
