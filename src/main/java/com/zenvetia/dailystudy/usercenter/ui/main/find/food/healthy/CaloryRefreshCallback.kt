/*
 * Holds a food calorie total. When invoked after a record save, it passes that total to
 * updateEnergyOf with the activity's current recommended and exercise values, whatever the Boolean
 * is.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

class CaloryRefreshCallback(
    private val activity: HealthyRecordActivity,
    private val sumOf: Int
) : Function1<Boolean, Unit> {
    fun refreshCalories(p0: Boolean) {
        HealthyRecordActivity.updateEnergyOf(
            activity,
            activity.recommendKcal,
            sumOf,
            activity.exerciseKcal
        )
    }

    override fun invoke(p0: Boolean) {
        refreshCalories(p0)
    }
}
