package com.zenvetia.dailystudy.usercenter.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.FoodListBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.SportBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.request

/**
 * Food and sport search, shared by the search screens and their fragments: the keyword typed, the
 * result pages, the most searched keywords, and the food picked from the results.
 */
class FoodSearchViewModel : ViewModel() {
    val keywordLiveData = MutableLiveData<String>()
    val selectedFoodLiveData = MutableLiveData<FoodListEntity>()
    private val foods = MutableLiveData<FoodListBean>()
    private val sports = MutableLiveData<SportBean>()
    private val entities = MutableLiveData<List<FoodListEntity>>()
    private val hot = MutableLiveData<List<String>>()

    fun getSearchKeyWord(): MutableLiveData<String> = keywordLiveData

    fun getSearchKey(): LiveData<String> = keywordLiveData

    fun getChoiceFood(): MutableLiveData<FoodListEntity> = selectedFoodLiveData

    fun getFoodList(): LiveData<FoodListBean> = foods

    fun getSportList(): LiveData<SportBean> = sports

    /** A whole list of foods to show at once, replacing the results. */
    fun getFoodEntityList(): LiveData<List<FoodListEntity>> = entities

    fun getHotKeywords(): LiveData<List<String>> = hot

    fun searchFood(body: JsonObject) = request({ searchFood(body) }, { foods.value = FoodListBean() }) { foods.value = it ?: FoodListBean() }

    fun searchSport(body: JsonObject) = request({ searchSport(body) }, { sports.value = SportBean() }) { sports.value = it ?: SportBean() }

    fun loadHotKeywords() = request({ hotKeywords(JsonObject()) }) { hot.value = it.orEmpty() }
}
