/*
 * Loads three lists of dishes, recommended, matched and the daily menu, each from a caller-built
 * body, into private LiveData exposed read-only.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity

/** Recommended dishes and dish matches of a meal type, and daily menus. */
class RecommendViewModel : ViewModel() {
    private val recommend = MutableLiveData<List<FoodListEntity>>()
    private val match = MutableLiveData<List<FoodListEntity>>()
    private val menu = MutableLiveData<List<FoodListEntity>>()

    fun getRecommendFoods(): LiveData<List<FoodListEntity>> = recommend

    fun getMatchFoods(): LiveData<List<FoodListEntity>> = match

    fun getDailyMenu(): LiveData<List<FoodListEntity>> = menu

    fun loadRecommendFoods(body: JsonObject) = request({ recommendFoods(body) }) { recommend.value = it.orEmpty() }

    fun loadMatchFoods(body: JsonObject) = request({ matchFoods(body) }) { match.value = it.orEmpty() }

    /**
     * Unlike the other two loads, this one also passes a block that publishes an empty list, so a
     * failed menu load clears the old menu instead of leaving it on screen.
     */
    fun loadDailyMenu(body: JsonObject) = request({ dailyMenu(body) }, { menu.value = emptyList() }) { menu.value = it.orEmpty() }
}
