package com.zenvetia.dailystudy.usercenter.ui.main.find

import com.zenvetia.core.IKeepEntity

/** A page of foods: the rows and how many there are in all. */
data class FoodEntity(var list: List<FoodListEntity>? = null, var total: Int? = null) : IKeepEntity

/** One cooking material of a recommended dish and its amount. */
data class FoodMaterialBean(var name: String? = null, var amount: String? = null) : IKeepEntity, java.io.Serializable
