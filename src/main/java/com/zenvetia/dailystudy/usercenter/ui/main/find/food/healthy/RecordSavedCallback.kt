/*
 * After a record save, refreshes the activity's energy display from its recommended and eaten kcal
 * plus this meal's total. The success flag is not read.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

/**
 * Lambda: 回调，更新能量UI
 */
private class RecordSavedCallback(
    private val activity: HealthyRecordActivity,
    private val calorie: Int
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        activity.updateEnergyOf(activity.recommendKcal, activity.eatKcal, calorie)
    }
}
