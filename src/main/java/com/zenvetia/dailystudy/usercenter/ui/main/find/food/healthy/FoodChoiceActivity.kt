/*
 * Lets the user pick foods, or sports when the intent's type is 1, from search results and hands
 * the picks back to the calling activity. Typed keywords go into the view model's keywordLiveData,
 * and the embedded SearchResultFragment is told through its arguments that it is choosing. A pick
 * posted on selectedFoodLiveData opens the setting dialog, whose callback merges the item into
 * foodList. foodList is the one shared state, read by the badge, the review dialog and every exit.
 * Each exit puts the list into the launching intent under "sport_choice" or "food_choice", sets
 * RESULT_OK and finishes.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import viewbinding.ViewBindingDelegate
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import app.util.UserUtils
import com.google.gson.JsonObject
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityFoodChoiceBinding
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.DrawableUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.order.FoodSearchViewModel
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.SearchResultFragment
import com.zenvetia.dailystudy.usercenter.utils.setBadgeCount
import com.sunlands.sunlands_live_sdk.utils.blankjUtils.KeyboardUtils
import login.LoginNavigator

class FoodChoiceActivity : BaseActivity() {

    val binding by ViewBindingDelegate(ActivityFoodChoiceBinding::class.java, this)

    val viewModel by viewModels<FoodSearchViewModel>()

    // Maps the meal type passed in the intent to its category id
    private val categoryId by lazy {
        // The else branch and a missing extra both give 5, so an unknown meal type is treated like
        // DINNER; for example "SNACK" yields 5.
        when (intent.getStringExtra("dietType") ?: "") {
            "BREAKFAST" -> 1
            "BREAKFAST_ADD_MEAL" -> 2
            "LUNCH" -> 3
            "LUNCH_ADD_MEAL" -> 4
            "DINNER" -> 5
            else -> 5
        }
    }

    private val keyWord by lazy {
        intent.getStringExtra("keyWord") ?: ""
    }

    /**
     * 1 selects sport mode and 2 returns after a single pick. A missing extra gives 0, which
     * behaves as food mode with several picks.
     */
    val type by lazy {
        intent.getIntExtra("type", 0)
    }
    /**
     * The arguments always mark the fragment as choosing. Only type 1 adds the sport flag and
     * memberId, which is 0 when the extra is missing.
     */
    val searchFragment by lazy {
        SearchResultFragment().apply {
            arguments = Bundle().apply {
                putBoolean("choiceFood", true)
                if (type == 1) {
                    putBoolean("choiceSport", true)
                    putInt("memberId", this@FoodChoiceActivity.intent.getIntExtra("memberId", 0))
                }
            }
        }
    }

    /**
     * The first callback returns the current foodList with the same key rule as the confirm
     * button, then closes the screen. The second callback refreshes the badge from foodList's
     * size.
     */
    val choiceFoodDialog by lazy {
        ChoiceFoodDialog(intent.getStringExtra("name") ?: "",{
            if (type == 1) {
                val putExtra = intent.putExtra("sport_choice", foodList)
                setResult(Activity.RESULT_OK, putExtra)
            } else {
                val putExtra = intent.putExtra("food_choice", foodList)
                setResult(Activity.RESULT_OK, putExtra)
            }
            finish()
        },{
            binding.tvMessageCount.setBadgeCount(foodList.size)
        })
    }

    /**
     * Ids stay unique in this list, because the setting dialog callback updates an existing entry
     * instead of adding a second one.
     */
    private val foodList = arrayListOf<FoodListEntity>()
    private val settingDialog by lazy {
        FoodSettingDialog.create(this,intent.getStringExtra("name")) {
            // For example, if the list holds id 7 at weight 100, picking id 7 again with weight
            // 150 keeps one entry and sets its weight to 150, so the badge stays at 1.
            if (foodList.none { f -> f.id == it.id }) {
                foodList.add(it)
            } else {
                foodList.first { f -> f.id == it.id }.weight = it.weight
            }
            binding.tvMessageCount.setBadgeCount(foodList.size)
            binding.tvMessageCount.visibility = View.VISIBLE

            // Type 2 ends the screen as soon as the first item is confirmed, always under the food
            // key.
            if (type == 2) {
                val putExtra = intent.putExtra("food_choice", foodList)
                setResult(Activity.RESULT_OK, putExtra)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Creates the view binding before the activity itself is created
        binding
        super.onCreate(savedInstanceState)
        setupViews()
    }

    /**
     * A user who is not logged in is sent to login and nothing is searched. Otherwise the field is
     * updated and the keyboard hidden before the keyword is published.
     */
    private fun submitSearch(keyword: String) {
        if(!UserUtils.isLogin(this)) {
            LoginNavigator.navigateToLogin(this)
            return
        }
        binding.etSearch.setText(keyword)
        binding.etSearch.clearFocus()
        KeyboardUtils.hideSoftInput(binding.etSearch)
        viewModel.keywordLiveData.value = keyword
    }

    private fun setupViews() {
        binding.etSearch.background = DrawableUtils.solidRound(Color.parseColor("#F8F8F7"), DimenUtils.dp(20))
        setToolbarTitle(getString(R.string.al_food_choice_title, intent.getStringExtra("name")))
        if (type == 1) {
            EventTracker.trackPage("healthrecord_searchfoodslist_page ",
                "natrtion_healthrecord_searchsportslist_page ")
            binding.ivCount.setBackgroundResource(R.drawable.iv_run)
            binding.etSearch.hint = getString(R.string.al_input_sport_name_hint)
        } else {
            EventTracker.trackPage("healthrecord_searchfoodslist_page ",
                "natrtion_healthrecord_searchfoodslist_page ")
            binding.ivCount.setBackgroundResource(R.drawable.iv_food_count)
            binding.etSearch.hint = getString(R.string.al_input_food_name_hint)
            val jsonObject = JsonObject()
            jsonObject.addProperty("categoryId", categoryId)
            jsonObject.addProperty("limit", 10)
        }
        // Seeds the first search from the intent keyword, or an empty string if it is absent,
        // without the login check that submitSearch applies.
        viewModel.keywordLiveData.value = keyWord

        binding.tvConfirm.background = DrawableUtils.solidRound(Color.parseColor("#FD8B28"), DimenUtils.dp(20))

        supportFragmentManager.beginTransaction().add(binding.flContainer.id, searchFragment, "").commit()

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch(binding.etSearch.text.toString())
            }
            // Returning false leaves the editor's default handling in place after the search
            // action.
            false
        }

        // Every selection reuses the single lazily created dialog, loading the new item into it
        // before showing it.
        viewModel.selectedFoodLiveData.observe(this) {
            settingDialog.setFood(it)
            settingDialog.show()
        }

        DimenUtils.expandTouchArea(binding.ivCount, 30)
        binding.ivCount.setOnClickListener {
            // With an empty list the icon does nothing, so the review dialog never opens with
            // nothing in it.
            if (foodList.isNotEmpty()) {
                choiceFoodDialog.setFoodList(foodList)
                choiceFoodDialog.showDialog(supportFragmentManager)
            }
        }
        binding.ivClear.setOnClickListener {
            // Clearing publishes an empty keyword directly, without the login check.
            viewModel.keywordLiveData.value = ""
            binding.etSearch.setText("")
        }
        // Confirm returns the list even when it is empty, still with RESULT_OK.
        binding.tvConfirm.setOnClickListener {
            if (type == 1) {
                val putExtra = intent.putExtra("sport_choice", foodList)
                setResult(Activity.RESULT_OK, putExtra)
            } else {
                val putExtra = intent.putExtra("food_choice", foodList)
                setResult(Activity.RESULT_OK, putExtra)
            }
            finish()
        }
    }
}
