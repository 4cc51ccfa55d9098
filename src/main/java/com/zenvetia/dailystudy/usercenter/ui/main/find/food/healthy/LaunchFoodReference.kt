/*
 * Adapts HealthyRecordActivity.launchFood to a two-argument function, passing the Int and the
 * String through unchanged.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

class LaunchFoodReference(private val activity: HealthyRecordActivity) :
    Function2<Int, String, Unit> {
    fun launchFood2(p0: Int, p1: String) {
        HealthyRecordActivity.launchFood(activity, p0, p1)
    }

    override fun invoke(p0: Int, p1: String) {
        launchFood2(p0, p1)
    }
}
