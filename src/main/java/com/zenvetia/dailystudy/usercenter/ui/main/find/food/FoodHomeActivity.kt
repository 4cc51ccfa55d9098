/*
 * Shows a three-column grid of food categories above a list of foods, both filled from the
 * LiveData of FoodHomeViewModel. onCreate inflates the layout and wires both RecyclerViews with
 * their click handlers, then observeViewModel attaches observers and triggers the fetches. Every
 * click checks login first and sends a logged-out user to LoginNavigator. For a logged-in user, a
 * category click opens FoodListActivity and a food click opens FoodDetailActivity, and each then
 * fires an EventTracker event.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.R
import app.util.DensityUtils
import app.util.UserUtils
import com.zenvetia.appblogic.databinding.ActivityFoodHomeBinding
import com.zenvetia.calligraphy.base.SimpleItemClickListener
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.adapter.FoodListAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodCategoryAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.FoodHomeViewModel
import login.LoginNavigator

class FoodHomeActivity : BaseActivity() {

    private val viewModel: FoodHomeViewModel by viewModels()
    private lateinit var categoryAdapter: FoodCategoryAdapter
    private lateinit var foodListAdapter: FoodListAdapter
    private lateinit var binding: ActivityFoodHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityFoodHomeBinding.inflate(layoutInflater)
        // binding is lateinit, so it has to be assigned here, before any later step in onCreate
        // touches it.
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        setPageTitle(getString(R.string.food_home_title))
        setupRecyclerViews()
        observeViewModel()
        EventTracker.track("food_calories_navigationpage_show", "food_calories_navigationpage")
    }

    /** 设置 RecyclerView */
    private fun setupRecyclerViews() {
        binding.b.layoutManager = GridLayoutManager(this, 3)

        // The adapter starts empty; the categoryList observer supplies the categories later.
        categoryAdapter = FoodCategoryAdapter(emptyList()) { category ->
            if (!UserUtils.isLoggedIn(this)) {
                LoginNavigator.toLogin(this)
                return@FoodCategoryAdapter
            }
            FoodListActivity.start(this, category.name, category.id)
            EventTracker.track("click_foodtype",
                "food_calories_navigationpage",
                category.name)
        }
        binding.b.adapter = categoryAdapter

        binding.b.addItemDecoration(CategoryItemDecoration(this))

        binding.f.layoutManager = LinearLayoutManager(this)
        foodListAdapter = FoodListAdapter(this)
        binding.f.adapter = foodListAdapter

        foodListAdapter.setListener(object : SimpleItemClickListener {

            override fun onItemClick(view: View, position: Int) {

                if (!UserUtils.isLoggedIn(this@FoodHomeActivity)) {
                    LoginNavigator.toLogin(this@FoodHomeActivity)
                    return
                }
                // A null id or name becomes 0 or an empty string before it is passed to
                // FoodDetailActivity and to the tracker.
                val food = foodListAdapter.getItem(position) as FoodListEntity
                startActivity(FoodDetailActivity.createIntent(this@FoodHomeActivity,
                    food.id ?: 0,
                    food.name ?: ""))
                EventTracker.track("click_preset_food",
                    "food_calories_navigationpage",
                    food.name ?: "")
            }

            // Returning true consumes the long press without taking any action.
            override fun onItemLongClick(view: View, position: Int): Boolean {
                return true
            }
        })
    }

    /** 绑定 ViewModel 数据 */
    private fun observeViewModel() {
        // 食物分类
        viewModel.categoryList.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                categoryAdapter.setData(list)
            }
        }

        // 食物列表
        viewModel.foodList.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                // Each non-empty emission redraws every row via notifyDataSetChanged; null or
                // empty emissions leave the old rows in place.
                foodListAdapter.replaceAll(list)
                foodListAdapter.notifyDataSetChanged()
            }
        }

        // 主动获取数据
        viewModel.fetchCategories()
        // Both fetches run after the observers are attached, so their results reach the adapters
        // through the observers above.
        viewModel.fetchFoods()
    }

    /**
     * Adds a 30dp bottom offset under every category cell. The pixel value is computed once, from
     * the context passed at construction.
     */
    class CategoryItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val bottomOffset = DensityUtils.dp(context, 30)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = bottomOffset
        }
    }
}
