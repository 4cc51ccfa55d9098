/*
 * Holds the calculator results as LiveData. Each call runs a DietitianApi request through request
 * and posts the answer. A null answer becomes an empty list or an empty BMIData, so observers
 * always receive a value on success. A failure shows a toast and posts the message to the matching
 * error LiveData, except in loadBmiRecords, where failures are dropped.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.bean.BMIData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.request

/** The BMI and BMR calculators: worked out by the server, BMI results kept as a member's records. */
class HealthyCalFragViewModel : ViewModel() {
    val bmiRecords = MutableLiveData<List<BMIData>>()
    val bmiResult = MutableLiveData<BMIData>()
    val bmiError = MutableLiveData<String?>()
    private val bmr = MutableLiveData<BMIData>()
    private val bmrError = MutableLiveData<String?>()

    /**
     * The BMR result and its error are exposed read-only. The BMI ones are public MutableLiveData.
     */
    fun bmrResult(): LiveData<BMIData> = bmr

    fun errorMessage(): LiveData<String?> = bmrError

    fun loadBmiRecords(memberId: Int) =
        request({ bmiRecords(JsonObject().apply { addProperty("memberId", memberId) }) }) { bmiRecords.value = it.orEmpty() }

    fun calculateBmi(data: BMIData) =
        request({ calculateBmi(data) }, { ToastUtils2.showToast(it); bmiError.value = it }) { bmiResult.value = it ?: BMIData() }

    fun calculateBmr(data: BMIData) =
        request({ calculateBmr(data) }, { ToastUtils2.showToast(it); bmrError.value = it }) { bmr.value = it ?: BMIData() }
}
