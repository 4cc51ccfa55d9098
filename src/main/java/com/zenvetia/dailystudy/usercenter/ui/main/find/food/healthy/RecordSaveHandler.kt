/*
 * Handles a record save by totalling the calories of the given food list into the M label, then
 * sending the record id, user, member and record date to the view model. The energy summary is
 * refreshed only when the save callback runs, through a CaloryRefreshCallback that carries this
 * total.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import user.UserManager
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity

class RecordSaveHandler(private val activity: HealthyRecordActivity) :
    Function2<List<FoodListEntity>, Int, Unit> {
    fun saveRecord(list: List<FoodListEntity>, id: Int) {
        var totalKcal = 0
        list.filter { it.id != null }.forEach {
            val kcalPerUnit = it.valueList?.calory
            val kcal = kcalPerUnit?.times(it.weight / 100f)
            totalKcal += kcal!!.toInt()
        }
        activity.binding.M.text = "$totalKcal"
        val obj = JsonObject()
        obj.addProperty("id", id)
        obj.addProperty("userId", UserManager.instance.getUserId())
        obj.addProperty("memberId", HealthyRecordActivity.getMemberIdOf(activity))
        obj.addProperty("recordTime", HealthyRecordActivity.getRecordDateOf(activity))
        HealthyRecordActivity.getViewModelOf(activity)
            .saveRecord(obj, CaloryRefreshCallback(activity, totalKcal))
    }

    override fun invoke(p0: List<FoodListEntity>, p1: Int) {
        saveRecord(p0, p1)
    }
}
