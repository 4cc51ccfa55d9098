/*
 * Forwards the chosen record type string straight to the activity's handleRecordType.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

/**
 * Lambda: textSubmitHandler
 */
private class TextSubmitHandler(
    private val activity: HealthyRecordActivity
) : Function1<String, Unit> {
    override fun invoke(text: String) =
        activity.handleRecordType(text)
}
