/*
 * Shows the dishes recommended for the member and menu ids passed in the intent, with a header
 * giving their summed energy. The activity first wires the list through showDishes, which observes
 * the view model's daily menu, and then asks the view model to load it. Each list the view model
 * publishes replaces the rows and sets the empty hint.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.cook

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityFoodSimpleListBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodDetailActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodRecommendAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.RecommendViewModel
import viewbinding.ViewBindingDelegate

/**
 * Dishes recommended for a family member (memberId) from their body data and energy need, for a
 * menu (menuId); a dish opens its detail.
 */
class CookRecommendActivity : BaseActivity() {
    private val binding by ViewBindingDelegate(ActivityFoodSimpleListBinding::class.java, this)
    private val viewModel: RecommendViewModel by viewModels()
    private val adapter by lazy { FoodRecommendAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.al_cook_recommend_title))
        showDishes(this, binding, adapter, viewModel)
        viewModel.loadDailyMenu(JsonObject().apply {
            // A missing memberId or menuId extra is sent as 0.
            addProperty("memberId", intent.getIntExtra("memberId", 0))
            addProperty("menuId", intent.getIntExtra("menuId", 0))
        })
    }
}

/** Lists the view model's daily menu in [binding]; a dish opens its detail. */
internal fun showDishes(activity: BaseActivity, binding: ActivityFoodSimpleListBinding, adapter: FoodRecommendAdapter, viewModel: RecommendViewModel) {
    binding.recyclerView.layoutManager = LinearLayoutManager(activity)
    binding.recyclerView.adapter = adapter
    adapter.setOnItemClickListener { _, i ->
        val dish = adapter.getItem(i)
        // A dish without an id or name opens the detail with 0 and an empty name.
        activity.startActivity(FoodDetailActivity.createIntent(activity, dish.id ?: 0, dish.name.orEmpty(), true))
    }
    viewModel.getDailyMenu().observe(activity) { list ->
        binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // The total adds each dish's calory as it is, with no weight factor, and then truncates:
        // 120.4 and 80.9 give 201.
        binding.tvHeader.text = activity.getString(R.string.al_kcal_total, list.sumOf { it.valueList?.calory ?: 0.0 }.toInt())
        adapter.setData(list)
    }
}
