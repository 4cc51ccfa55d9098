/*
 * Fetches and saves a member's daily health data through the request helper, whose call blocks run
 * against DietitianApi. Each fetch writes one LiveData and turns null data into an empty list or a
 * default-constructed bean, so observers never receive null. Each save or delete goes through
 * save, which reports only to its callback: false after toasting the failure message, true from
 * the success branch. Callers build the request bodies, so field names and values are theirs to
 * get right.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.entity.CaloryBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.DailyData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.DietGroup
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.EnergyData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.SportsData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.WeeklyData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.WeightData

/**
 * A member's health record of a day (bodies carry memberId and recordTime): water and defecation,
 * meals, sports, weight, the energy balance and its setting, and the weekly report. Saves answer
 * through their callback with whether they succeeded.
 */
class HealthyRecordViewModel : ViewModel() {
    val dailyData = MutableLiveData<List<DailyData>>()
    val energyData = MutableLiveData<EnergyData>()
    val dietListData = MutableLiveData<List<DietGroup>>()
    val sportsListData = MutableLiveData<SportsData>()
    val weightData = MutableLiveData<WeightData>()
    val energySettings = MutableLiveData<List<CaloryBean>>()
    val weeklyData = MutableLiveData<WeeklyData>()

    /**
     * For example, a null list from dailyData is published as an empty list, so an observer can
     * clear its rows.
     */
    fun requestDailyData(body: JsonObject) = request({ dailyData(body) }) { dailyData.value = it.orEmpty() }

    fun requestEnergy(body: JsonObject) = request({ energy(body) }) { energyData.value = it ?: EnergyData() }

    fun requestDietList(body: JsonObject) = request({ dietList(body) }) { dietListData.value = it.orEmpty() }

    fun requestSportsList(body: JsonObject) = request({ sportsList(body) }) { sportsListData.value = it ?: SportsData() }

    fun requestWeight(body: JsonObject) = request({ weight(body) }) { weightData.value = it ?: WeightData() }

    fun requestEnergySettings(body: JsonObject) = request({ energySettings(body) }) { energySettings.value = it.orEmpty() }

    fun requestWeekly(body: JsonObject) = request({ weekly(body) }) { weeklyData.value = it ?: WeeklyData() }

    /**
     * These calls update no LiveData here, so a screen must fetch again to see the change.
     */
    fun saveDailyData(body: JsonObject, done: (Boolean) -> Unit) = save({ saveDailyData(body) }, done)

    fun reduceDefecation(body: JsonObject, done: (Boolean) -> Unit) = save({ reduceDefecation(body) }, done)

    fun saveDietRecord(body: JsonObject, done: (Boolean) -> Unit) = save({ saveDiet(body) }, done)

    fun saveSportsRecord(body: JsonObject, done: (Boolean) -> Unit) = save({ saveSports(body) }, done)

    fun saveWeight(body: JsonObject, done: (Boolean) -> Unit) = save({ saveWeight(body) }, done)

    /**
     * The body carries only the record id, unlike the other saves, whose bodies come from the
     * caller.
     */
    fun deleteDiet(id: Int, done: (Boolean) -> Unit) = save({ deleteDiet(JsonObject().apply { addProperty("id", id) }) }, done)

    fun deleteSports(id: Int, done: (Boolean) -> Unit) = save({ deleteSports(JsonObject().apply { addProperty("id", id) }) }, done)

    /** Saves the member's energy setting; hands back the setting as saved, or null. */
    fun saveEnergySetting(body: JsonObject, done: (CaloryBean?) -> Unit) =
        request({ saveEnergySetting(body) }, { ToastUtils2.showToast(it); done(null) }) { done(it) }

    /**
     * One failure path for every Boolean save: the message is toasted and done(false) is called;
     * on success done(true) is called and the returned Boolean is not looked at.
     */
    private fun save(call: suspend DietitianApi.() -> com.zenvetia.core.netretrofit.bean.RespDataJavaBean<Boolean>, done: (Boolean) -> Unit) =
        request(call, { ToastUtils2.showToast(it); done(false) }) { done(true) }
}
