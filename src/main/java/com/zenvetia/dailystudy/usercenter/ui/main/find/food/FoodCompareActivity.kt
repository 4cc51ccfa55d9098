/*
 * Shows two foods side by side with a row-by-row comparison of their detail elements. Each slot's
 * food is read and written through a KeyValueDelegate. Tapping a slot's views records that slot in
 * selectedSlot, then launches FoodSearchActivity through resultLauncher. When the search returns a
 * food under "food_choice", onFoodPicked stores it in the recorded slot and calls refreshViews.
 * refreshViews toggles between the empty view and the list, fills the header of each filled slot
 * and rebuilds the comparison rows for the adapter. selectedSlot must be set before each launch,
 * because the result callback carries no slot of its own.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import viewbinding.ViewBindingDelegate
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.zenvetia.appblogic.R
import app.util.UserUtils
import com.zenvetia.appblogic.databinding.ActivityFoodCompareBinding
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.NoneState
import com.zenvetia.calligraphy.utils.OptionalValue
import com.zenvetia.calligraphy.utils.ValueResult
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodCompareAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.FoodCompareBean
import delegate.KeyValueDelegate
import login.LoginNavigator

class FoodCompareActivity : BaseActivity() {

    val adapter by lazy {
        FoodCompareAdapter(this)
    }
    /**
     * Only refreshViews writes this list: it rebuilds the whole list on every change and hands it
     * to the adapter.
     */
    private var compareList: ArrayList<FoodCompareBean> = ArrayList()

    val leftSlot: Int = 0
    private val rightSlot: Int = 1
    /**
     * Property delegates for the two slots, keyed "FOOD_LEFT" and "FOOD_RIGHT". The default is a
     * blank FoodListEntity, and refreshViews treats any entity with a null id as an empty slot.
     */
    private val leftFoodHolder = KeyValueDelegate<FoodListEntity>("FOOD_LEFT", FoodListEntity())
    private val rightFoodHolder = KeyValueDelegate<FoodListEntity>("FOOD_RIGHT", FoodListEntity())
    private var leftFood: FoodListEntity by leftFoodHolder
    private var rightFood: FoodListEntity by rightFoodHolder
    /**
     * The slot the next search result fills: 0 for left, 1 for right. It is written just before
     * each launch of resultLauncher and read back in onFoodPicked.
     */
    var selectedSlot = leftSlot
    val binding by ViewBindingDelegate(ActivityFoodCompareBinding::class.java, this)
    /**
     * Registered as a property initializer, so it is created during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result -> onFoodPicked(result)
    }
    private fun onFoodPicked(result: ActivityResult) {
        // A result without data leaves both slots and all views unchanged.
        result.data?.apply {
            if (hasExtra("food_choice")) {
                // A missing extra, or one that is not a FoodListEntity, returns before
                // refreshViews, so the screen stays as it was.
                val choiceFood = this.getParcelableExtra<FoodListEntity?>(
                    "food_choice"
                ) as? FoodListEntity ?: return
                if (selectedSlot == leftSlot) {
                    leftFood = choiceFood
                } else {
                    rightFood = choiceFood
                }
                refreshViews()
            }
        }
    }

    private fun refreshViews() {
        // When both slots are empty, binding.j is shown, binding.k is hidden and the method
        // returns early, so the comparison rows are not rebuilt.
        if (leftFood?.id == null && rightFood?.id == null) {
            binding.j.apply {
                visibility = View.VISIBLE
            }
            binding.k.apply {
                visibility = View.GONE
            }
            return
        } else {
            binding.j.apply {
                visibility = View.GONE
            }
            binding.k.apply {
                visibility = View.VISIBLE
            }
        }

        if (leftFood?.id != null) {
            binding.b.apply {
                setImageURI(leftFood.thumbImageUrl)
            }
            binding.n.apply {
                text = leftFood.name
            }
            binding.g.apply {
                visibility = View.VISIBLE
            }
            binding.e.apply {
                visibility = View.INVISIBLE
            }
            binding.l.apply {
                text = leftFood.healthLabel
            }
        } else {
            // Writes a fresh blank entity back through the delegate for this slot before it is
            // mapped below.
            leftFood = FoodListEntity()
        }

        if (rightFood?.id != null) {
            binding.c.apply {
                setImageURI(rightFood.thumbImageUrl)
            }
            binding.o.apply {
                text = rightFood.name
            }
            binding.h.apply {
                visibility = View.VISIBLE
            }
            binding.f.apply {
                visibility = View.INVISIBLE
            }
            binding.m.apply {
                text = rightFood.healthLabel
            }
        } else {
            rightFood = FoodListEntity()
        }

        // zip pairs the two element lists by index and stops at the shorter one. Name and unit
        // fall back to the right side only when the left is null or empty. Example: left name ""
        // with right name "Fat" gives valueName "Fat", while a left unit "g" stays "g" whatever
        // the right side holds.
        compareList = (FoodElementMapper.toDetailElements(leftFood) zip FoodElementMapper.toDetailElements(rightFood)).map { pair ->
            var food = FoodCompareBean()
            food.leftValue = pair.first.value
            food.rightValue = pair.second.value
            // 左侧名称为空时取右侧名称
            val nameState = if (pair.first.name.isNullOrEmpty()) OptionalValue(pair.second.name) else NoneState
            food.valueName = when (nameState) {
                is NoneState -> pair.first.name
                is ValueResult<*> -> nameState.value as String?
            }
            // 左侧单位为空时取右侧单位
            val unitState = if (pair.first.unit.isNullOrEmpty()) OptionalValue(pair.second.unit) else NoneState
            food.unit = when (unitState) {
                is NoneState -> pair.first.unit
                is ValueResult<*> -> unitState.value as String?
            }
            // Each flag is set from its own slot's id, so rows from an empty slot keep their
            // values but are not marked initialized here.
            if (leftFood.id != null) {
                food.leftInitialized = true
            }
            if (rightFood.id != null) {
                food.rightInitialized = true
            }
            food
        } as ArrayList<FoodCompareBean>
        // Jumps back to the first row, so a new pair does not open at the old scroll position.
        binding.k.layoutManager?.scrollToPosition(0)
        adapter.setData(compareList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在 super.onCreate 之前初始化 binding
        binding
        super.onCreate(savedInstanceState)
        initView()
        EventTracker.track("food_comparison_detailpage", "food_comparison_detailpage")
    }

    private fun initView() {
        setPageTitle(getString(R.string.al_food_compare_title))
        // The tags carry the slot index that onAddFoodClick reads back: b and g hold the left
        // slot, c and h the right slot.
        binding.b.tag = leftSlot

        binding.g.tag = leftSlot

        binding.b.setOnClickListener(::onAddFoodClick)

        binding.g.setOnClickListener(::onAddFoodClick)

        // This action always targets the left slot and launches the search directly, not through
        // onAddFoodClick.
        binding.j.setClickTextAction {
            selectedSlot = leftSlot
            resultLauncher.launch(FoodSearchActivity.createIntent(this))
        }

        binding.c.tag = rightSlot

        binding.h.tag = rightSlot

        binding.c.setOnClickListener(::onAddFoodClick)

        binding.h.setOnClickListener(::onAddFoodClick)

        val decoration = SimpleItemDecoration.Builder()
            .size(DimenUtils.dp(1).toInt())
            .color(Color.parseColor("#F3F3F3"))
            .build()
        binding.k.addItemDecoration(decoration)
        binding.k.adapter = adapter
        // Draws the stored slots, or shows the empty view when neither slot has a food.
        refreshViews()
    }

    private fun onAddFoodClick(view: View) {
        // A logged-out user is sent to login, and selectedSlot is left untouched.
        if (!UserUtils.isLoggedIn(this)) {
            LoginNavigator.toLogin(this)
            return
        }
        // A view without an Int tag falls back to 0, the left slot.
        selectedSlot = (view.tag as? Int) ?: 0
        resultLauncher.launch(FoodSearchActivity.createIntent(this))
        EventTracker.track("click_add_food_btn", "food_comparison_detailpage")
    }

}
