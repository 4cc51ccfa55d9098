package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import com.zenvetia.dailystudy.usercenter.entity.FoodDetailElement
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * A food's nutrients as rows, always the same rows in the same order (so two foods' rows pair up):
 * name, amount per 100 g (blank when unknown) and unit.
 */
object FoodElementMapper {
    private val names = listOf(
        "热量", "蛋白质", "脂肪", "碳水化合物", "膳食纤维", "胆固醇", "钠", "钾", "钙", "维生素C"
    )

    fun toDetailElements(food: FoodListEntity): List<FoodDetailElement> {
        val v = food.valueList
        val u = food.unitList
        val values = listOf(v?.calory, v?.protein, v?.fat, v?.carbohydrate, v?.fiber, v?.cholesterol, v?.sodium, v?.potassium, v?.calcium, v?.vitaminC)
        val units = listOf(u?.calory, u?.protein, u?.fat, u?.carbohydrate, u?.fiber, u?.cholesterol, u?.sodium, u?.potassium, u?.calcium, u?.vitaminC)
        val format = DecimalFormat("0.##").apply { roundingMode = RoundingMode.HALF_UP }
        return names.indices.map { FoodDetailElement(names[it], values[it]?.let(format::format), units[it]) }
    }
}

/** The nutrient rows of the food detail screen. */
object FoodDetailHelper {
    fun buildDetailElements(food: FoodListEntity) = FoodElementMapper.toDetailElements(food)
}
