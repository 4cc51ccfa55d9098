/*
 * Loads the food encyclopedia's category list, the first page of common foods and one food's
 * detail, and publishes each into its own LiveData. Categories and details go through the shared
 * request helper with a call block; the food list calls FoodApi directly. The calls are
 * independent and may be made in any order.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.FoodApi
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.FoodCategory
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The food encyclopedia home (categories, common foods) and a food's detail. */
class FoodHomeViewModel : ViewModel() {
    val categoryList = MutableLiveData<List<FoodCategory>>()
    val foodList = MutableLiveData<List<FoodListEntity>>()
    /**
     * Kept private and exposed read-only through getFoodDetailLiveData; loadFoodDetail and
     * loadRecommendFoodDetail both write here, so the last one to finish wins.
     */
    private val detail = MutableLiveData<FoodListEntity?>()

    fun getFoodDetailLiveData(): LiveData<FoodListEntity?> = detail

    fun fetchCategories() = request({ foodCategories(JsonObject()) }) { categoryList.value = it.orEmpty() }

    /** The first page of foods of no particular category: the most common ones. */
    fun fetchFoods() {
        viewModelScope.launch {
            val body = JsonObject().apply { addProperty("page", 1); addProperty("pageSize", 20) }
            // An exception or a non-success reply leaves foodList as it was; a success with no
            // list publishes an empty list.
            runCatching { ApiServiceFactory.create(FoodApi::class.java).getFoodList(body) }.getOrNull()
                ?.takeIf { it.isSuccess }?.let { foodList.value = it.value?.list.orEmpty() }
        }
    }

    fun loadFoodDetail(foodId: Int) =
        request({ foodDetail(JsonObject().apply { addProperty("id", foodId) }) }, { detail.value = null }) { detail.value = it }

    fun loadRecommendFoodDetail(foodId: Int) =
        request({ recommendDetail(JsonObject().apply { addProperty("id", foodId) }) }, { detail.value = null }) { detail.value = it }
}
