package com.zenvetia.dailystudy.usercenter.entity

/** One nutrient row of a food: its name, amount (as shown) and unit. */
data class FoodDetailElement(val name: String?, val value: String?, val unit: String?)
