/*
 * Shows today's recommended dishes. showDishes wires the binding, adapter and view model first,
 * and then loadDailyMenu is asked for the current date's menu for the given SKU.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import android.os.Bundle
import androidx.activity.viewModels
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityFoodSimpleListBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodRecommendAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.cook.showDishes
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.RecommendViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import viewbinding.ViewBindingDelegate

/** Today's recipe: the day's dishes, meal by meal; a dish opens its detail. */
class RecommendFoodListActivity : BaseActivity() {
    private val binding by ViewBindingDelegate(ActivityFoodSimpleListBinding::class.java, this)
    private val viewModel: RecommendViewModel by viewModels()
    private val adapter by lazy { FoodRecommendAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the delegated binding before super.onCreate, so whatever its first access does
        // happens first.
        binding
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.al_daily_recipe_title))
        showDishes(this, binding, adapter, viewModel)
        viewModel.loadDailyMenu(JsonObject().apply {
            // Today's date in the device's time zone as yyyy-MM-dd; skuId is 0 when the intent
            // lacks it.
            addProperty("recordTime", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()))
            addProperty("skuId", intent.getIntExtra("skuId", 0))
        })
    }
}
