package com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity

import com.zenvetia.core.IKeepEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity

/** One nutrient row of the comparison: the two foods' amounts of it. */
class FoodCompareBean(
    var valueName: String? = null,
    var unit: String? = null,
    var leftValue: String? = null,
    var rightValue: String? = null,
    var leftInitialized: Boolean = false,
    var rightInitialized: Boolean = false
)

/** A page of food search results. */
data class FoodListBean(var list: List<FoodListEntity>? = null, var total: Int? = null) : IKeepEntity

/** A page of sport search results. */
data class SportBean(var list: List<SportItem>? = null, var total: Int? = null) : IKeepEntity

/** A sport and the energy it burns in an hour (kcal). */
data class SportItem(var id: Int? = null, var name: String? = null, var thumbImageUrl: String? = null, var caloryValue: Int? = null) : IKeepEntity

/** A category of the food encyclopedia home. */
data class FoodCategory(var id: Int = 0, var name: String = "", var thumbImageUrl: String? = null) : IKeepEntity

/** A day's total of one daily item of the health record: DRINK_WATER (ml) or DEFECATION (times). */
data class DailyData(var dailyType: String = "", var total: Int = 0) : IKeepEntity

/** A day's energy balance (kcal) and on how many days the member has recorded anything. */
data class EnergyData(
    var recommendCalory: Int = 0,
    var dietCalory: Int = 0,
    var sportCalory: Int = 0,
    var recordNum: Int = 0
) : IKeepEntity

/** A saved food or sport of a day: selectedValue grams (or minutes), caloryValue per 100 g (or per hour). */
data class RecordItem(
    var id: Long? = null,
    var foodId: Int? = null,
    var name: String? = null,
    var thumbImageUrl: String? = null,
    var selectedValue: Double? = null,
    var caloryValue: Double? = null,
    var realCaloryValue: Int? = null,
    var dietType: String? = null
) : IKeepEntity

/** The foods of one meal of a day. */
data class DietGroup(var dietType: String? = null, var dietList: List<RecordItem>? = null) : IKeepEntity

/** The sports of a day. */
data class SportsData(var sportsList: List<RecordItem>? = null) : IKeepEntity

/** The member's weight (kg) as of a day and the BMI it gives. */
data class WeightData(var weight: Float? = null, var bmi: Float? = null) : IKeepEntity

/** One day of the weekly report. */
data class WeeklyDay(
    var recordTime: String = "",
    var dietCalory: Int = 0,
    var sportCalory: Int = 0,
    var drinkWater: Int = 0,
    var weight: Float? = null
) : IKeepEntity

/** A week of the health record (the 7 days ending on the asked day) and its averages. */
data class WeeklyData(
    var startTime: String = "",
    var endTime: String = "",
    var recommendCalory: Int = 0,
    var avgDietCalory: Int = 0,
    var avgSportCalory: Int = 0,
    var avgDrinkWater: Int = 0,
    var recordDays: Int = 0,
    var weightChange: Float? = null,
    var days: List<WeeklyDay> = emptyList()
) : IKeepEntity

/** A health or mind evaluation of the evaluation lists. */
data class EvaluationItem(var id: Int = 0, var title: String = "", var description: String? = null, var testCount: Int = 0, var url: String? = null) : IKeepEntity
