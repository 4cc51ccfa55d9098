/*
 * Saves a weight entry. The input is parsed, stored as the activity's progress value, then read
 * back into a JSON body with member, record date, unit kg, time range and user id, and sent to the
 * view model with a WeightSaveCallback.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import user.UserManager
import com.google.gson.JsonObject

class WeightSaveHandler(private val activity: HealthyRecordActivity) :
    Function2<String, String?, Unit> {
    fun saveWeight(input: String, timeRange: String?) {
        // The input must be numeric text, or toFloat throws NumberFormatException before any state
        // changes.
        HealthyRecordActivity.setProgressValue(activity, input.toFloat())
        val obj = JsonObject()
        obj.addProperty("memberId", HealthyRecordActivity.getMemberIdOf(activity))
        obj.addProperty("recordTime", HealthyRecordActivity.getRecordDateOf(activity))
        obj.addProperty("weight", HealthyRecordActivity.peekProgressValue(activity))
        obj.addProperty("unit", "kg")
        obj.addProperty("timeRange", timeRange)
        obj.addProperty("userId", UserManager.instance.getUserId())
        HealthyRecordActivity.getViewModelOf(activity)
            .saveWeight(obj, WeightSaveCallback(activity))
    }

    override fun invoke(input: String, p1: String?) {
        saveWeight(input, p1)
    }
}
