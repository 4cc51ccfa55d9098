/*
 * After a weight save that reports true, reloads the weight data first and then the energy
 * figures. A false result changes nothing.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

class WeightSaveCallback(private val activity: HealthyRecordActivity) : Function1<Boolean, Unit> {
    fun onSaveResult(p0: Boolean) {
        if (p0) {
            HealthyRecordActivity.reloadWeightData(activity)
            HealthyRecordActivity.reloadEnergy(activity)
        }
    }

    override fun invoke(p0: Boolean) {
        onSaveResult(p0)
    }
}
