/*
 * Loads the meal types of the food recommendations when loadFoodTypes is called and publishes
 * them, null as an empty list, through the read-only getFoodTypes.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.ui.main.mine.FoodType

/** The meal types of the food recommendations. */
class RecommendFoodViewModel : ViewModel() {
    private val types = MutableLiveData<List<FoodType>>()

    fun getFoodTypes(): LiveData<List<FoodType>> = types

    fun loadFoodTypes() = request({ recommendTypes(JsonObject()) }) { types.value = it.orEmpty() }
}
