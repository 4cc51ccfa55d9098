package com.zenvetia.dailystudy.usercenter.ui.main.mine

import com.zenvetia.core.IKeepEntity

/** A meal type of the food recommendations (breakfast, morning snack ...): its id and name. */
data class FoodType(var id: String = "", var chineseName: String = "") : IKeepEntity
