/*
 * Shows food recommendations as tabs. On create it asks RecommendFoodViewModel to load food types
 * and observes the list it returns. Each list it receives builds a TabLayout bound to a ViewPager,
 * with one RecommendFoodFragment per type, created from the type's id and titled with its
 * chineseName. Page views go to EventTracker: once for the first page when the tabs are built, and
 * again each time a page is selected.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import viewbinding.ViewBindingDelegate
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ActivityFoodRecommendBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.order.adapter.TabAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.RecommendFoodViewModel
import com.zenvetia.dailystudy.usercenter.ui.main.mine.FoodType

class FoodRecommendActivity : BaseActivity() {

    val binding by ViewBindingDelegate(ActivityFoodRecommendBinding::class.java, this)
    val viewModel by viewModels<RecommendFoodViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Access the binding delegate before super.onCreate
        binding
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.al_food_recommend_title))
        // Loading starts before the observer is attached, and initView runs again for every list
        // the observer receives.
        viewModel.loadFoodTypes()
        viewModel.getFoodTypes().observe(this) {
            initView(it)
        }
    }

    private fun initView(foodTypes: List<FoodType>) {
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Keeps four pages on each side of the current one alive, so with five meal tabs every
        // page stays created while swiping.
        binding.viewPager.offscreenPageLimit = 4
        binding.viewPager.adapter = TabAdapter(supportFragmentManager).apply {
            foodTypes.forEach { addFragment(RecommendFoodFragment.newInstance(it.id, it.chineseName), it.chineseName) }
        }
        // The page listener is registered after the adapter is set, so the first page's view is
        // recorded here rather than through onPageSelected.
        EventTracker.trackEvent("breakfast_food_recommendation_page", "food_recommendation_page")
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Positions map to meals by order: 0 breakfast, 1 morning meal, 2 lunch, 3 lunch
                // plus meal, 4 dinner. Positions above 4 are not tracked, and the names are right
                // only if the food types arrive in that order.
                when (position) {
                    0 -> EventTracker.trackEvent(
                        "breakfast_food_recommendation_page",
                        "food_recommendation_page"
                    )
                    1 -> EventTracker.trackEvent(
                        "morning_meal_food_recommendation_page",
                        "food_recommendation_page"
                    )
                    2 -> EventTracker.trackEvent(
                        "lunch_food_recommendation_page",
                        "food_recommendation_page"
                    )
                    3 -> EventTracker.trackEvent(
                        "lunch_plus_meal_food_recommendation_page",
                        "food_recommendation_page"
                    )
                    4 -> EventTracker.trackEvent(
                        "dinner_food_recommendation_page",
                        "food_recommendation_page"
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }
}
