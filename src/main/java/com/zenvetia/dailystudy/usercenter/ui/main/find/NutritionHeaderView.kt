/*
 * Builds the nutrition page header: a search bar above a four-column grid of NutritionType
 * buttons. On construction it inflates the layout, fills a NutritionButtonAdapter from DATA_LIST
 * and wires up the clicks. A grid tap looks up the type at its position, and handleTypeClick logs
 * an event and starts the matching activity. The owner sets skuId after construction, and it is
 * read at click time. Taps on health calculate, record and test can clear their tip flags in
 * UserManager, which NutritionButtonHolder reads when it rebinds.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.NutritionHeaderBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.base.SimpleItemClickListener
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodCompareActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodHomeActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodRecommendActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.FoodSearchActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.RecommendFoodListActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.evaluation.HealthEvaluationListActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy.HealthyRecordActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.HealthyCalculateActivity
import user.UserManager

class NutritionHeaderView @JvmOverloads constructor(
        var mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    /**
     * The list order is the grid order. With 4 columns, the seven entries fill one row of four and
     * one row of three. No PSYCHOLOGY type is listed, so every cell gets the 20dp top padding.
     */
    val DATA_LIST = arrayListOf(
            NutritionType.DAILY_DIET,
            NutritionType.FOOD_RECOMMEND,

            NutritionType.HEALTH_TEST,
            NutritionType.HEALTH_RECORD,

            NutritionType.FOOD_KCAL,
            NutritionType.FOOD_COMPARE,
            NutritionType.HEALTH_CAL

    )
    var adapter = NutritionButtonAdapter()
    /**
     * Defaults to 0; the click handlers read it only when tapped, so a value set after
     * construction still reaches the opened screens.
     */
    var skuId: Int = 0

    init {
        // This runs after DATA_LIST and adapter exist, because property initialisers declared
        // above an init block run first.
        setupViews()
    }


    private fun setupViews() {
        // The layout is inflated without attaching and then added explicitly, so its root becomes
        // this LinearLayout's only child.
        val binding = NutritionHeaderBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        binding.recyclerView.layoutManager = GridLayoutManager(context, 4)
        binding.recyclerView.adapter = adapter
        adapter.addAllIfNotEmpty(DATA_LIST)
        adapter.notifyDataSetChanged()
        binding.searchBar.setOnClickListener {
            EventTracker.track("click_search_box", "discovery_nutritionpage")
            // Casts the constructor context to Activity for the shared-element transition named by
            // the search string, so this header must be built with an Activity context.
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext as Activity, binding.searchBar, mContext.getString(R.string.search))
            ContextCompat.startActivity(mContext, Intent(mContext, FoodSearchActivity::class.java), optionsCompat.toBundle())
        }
        adapter.setItemClickListener(object : SimpleItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val item = adapter.getItem(position)
                handleTypeClick(item)
            }

            // Long presses are consumed without any action.
            override fun onItemLongClick(view: View, position: Int): Boolean {
                return true
            }

        })
    }


    private fun handleTypeClick (type: NutritionType) {
        when (type) {
            NutritionType.FOOD_KCAL -> {
                EventTracker.track("click_food_calories_banner", "discovery_nutritionpage")
                context.startActivity(Intent(context, FoodHomeActivity::class.java))
            }
            NutritionType.FOOD_COMPARE -> {
                EventTracker.track("click_food_comparison_banner", "discovery_nutritionpage")
                (context as Activity).startActivity(Intent(context, FoodCompareActivity::class.java))
            }
            NutritionType.FOOD_RECOMMEND -> {
                EventTracker.track("click_food_recommendation_banner", "discovery_nutritionpage")
                (context as Activity).startActivity(Intent(context, FoodRecommendActivity::class.java))
            }
            NutritionType.DAILY_DIET -> {
                EventTracker.track("click_daily_recipe_entrance", "discovery_nutritionpage")
                (context as Activity).apply {
                    // skuId is sent to RecommendFoodListActivity as the "skuId" extra.
                    val intent = Intent()
                    intent.putExtra("skuId", skuId)
                    intent.setClass(this, RecommendFoodListActivity::class.java)
                    startActivity(intent)
                }

            }
            NutritionType.HEALTH_CAL -> {
                EventTracker.track("click_healthcompute", "discovery_natrtionpage")
                context.startActivity(Intent(context, HealthyCalculateActivity::class.java))
                // The tip flag is set only when userInfo.value is above 0; otherwise the marker
                // keeps showing on later binds.
                val num = UserManager.userInfo.value
                if(num > 0) {
                    UserManager.healthCalTip.value = true
                }
            }
            NutritionType.HEALTH_RECORD -> {
                EventTracker.track("click_healthrecord", "discovery_natrtionpage")
                (context as Activity).startActivity(Intent(context, HealthyRecordActivity::class.java))
                val num = UserManager.userInfo.value
                if(num > 0) {
                    UserManager.healthRecordTip.value = true
                }
            }
            NutritionType.HEALTH_TEST -> {
                context.startActivity(HealthEvaluationListActivity.newIntent(context, skuId))
                // Clears the test tip only once and rebinds the grid right away, while the other
                // two tips refresh when the fragment resumes.
                if (UserManager.healthTestTip.shouldShow(true)) {
                    UserManager.healthTestTip.setShouldShow(false)
                    adapter.notifyDataSetChanged()
                }
            }
            else -> {}
        }
    }

}
