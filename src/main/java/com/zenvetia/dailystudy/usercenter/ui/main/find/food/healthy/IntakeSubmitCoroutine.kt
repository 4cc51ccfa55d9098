/*
 * Submits an intake value for the activity's current member and record date through its view
 * model, and must run inside a coroutine.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

class IntakeSubmitCoroutine(
    private val activity: HealthyRecordActivity,
    private val input: String
) {
    suspend fun run() {
        // The input must parse as an Int, or toInt throws NumberFormatException before
        // submitIntake is reached.
        HealthyRecordActivity.getViewModelOf(activity)
            .submitIntake(
                HealthyRecordActivity.getMemberIdOf(activity),
                HealthyRecordActivity.getRecordDateOf(activity),
                input.toInt()
            )
    }
}
