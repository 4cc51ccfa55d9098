/*
 * Shows the detail page for one food item whose id, name and recommend flag arrive as intent
 * extras built by createIntent. On create, the activity reads those extras and registers an
 * observer on the view model's food detail LiveData before asking it to load, choosing the
 * recommend or regular load by the flag. Each non-null food fills the header, nutrition bars,
 * glycemic values, health light section and cooking materials in turn, while a null emission
 * switches to the empty view. A scroll listener, registered once, toggles a sticky header
 * independently of the data flow.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ActivityFoodDetailBinding
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.setVisible
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.FoodDetailElement
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodMaterialBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.CookMaterialAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodDetailInfoAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodMaterialHolder
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.FoodHomeViewModel
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.roundToInt

class FoodDetailActivity : BaseActivity() {
    /**
     * Assigned first in onCreate; every other method touches views through it, so nothing may run
     * before that assignment.
     */
    private lateinit var binding: ActivityFoodDetailBinding
    /**
     * Filled only in init from the "foodId" extra; stays 0 when the extra is missing and is passed
     * unchanged to the view model load.
     */
    private var foodId: Int = 0
    /**
     * Set in init before the tracking call in onCreate, so the event carries the intent's name, or
     * an empty name when the extra is absent.
     */
    private var foodName: String = ""

    private val viewModel: FoodHomeViewModel by viewModels()

    /**
     * Replaced with a new adapter on every food emission by bindNutrition.
     */
    private lateinit var adapter: FoodDetailInfoAdapter

    companion object {
        /**
         * The bundle keys written here must match the keys read in init and loadFoodData. Callers
         * that omit isFromRecommendList get the regular detail load.
         */
        fun createIntent(
            context: Context,
            foodId: Int,
            foodName: String,
            isFromRecommendList: Boolean = false,
        ): Intent {
            return Intent(context, FoodDetailActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        "foodId" to foodId, "foodName" to foodName,
                        "isRecommend" to isFromRecommendList
                    )
                )
            }
        }
    }

    /**
     * The binding is inflated and set as content before init, because init binds the title and
     * starts observing. Tracking comes last so foodName already holds the extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityFoodDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        init()
        setupScrollListener()
        EventTracker.track(
            "food_calories_detail_show",
            "food_calories_detailpage", foodName
        )
    }

    private fun init() {
        // The safe call plus elvis yields 0 when there is no intent.
        foodId = intent?.getIntExtra("foodId", 0) ?: 0
        foodName = intent?.getStringExtra("foodName") ?: ""
        setActivityTitle(foodName)
        observeFoodDetail()
        loadFoodData()
    }

    private fun observeFoodDetail() {
        // The observer is tied to this activity's lifecycle. Each non-null food rebinds every
        // section, and a null food shows the empty state instead.
        viewModel.getFoodDetailLiveData().observe(this) { food ->
            food?.let {
                bindHeader(it)
                bindNutrition(it, FoodDetailHelper.buildDetailElements(it))
                bindGlycemicIndex(it)
                showHealthLightSection(it)
                bindMaterials(it)
            } ?: showEmptyState()
        }
    }

    private fun loadFoodData() {
        // The same flag decides both which view model load runs and whether the recommend tag is
        // shown, so the two always agree.
        val isRecommend = intent.getBooleanExtra("isRecommend", false)
        if (isRecommend) {
            viewModel.loadRecommendFoodDetail(foodId)
            binding.recommendTag.visibility = View.VISIBLE
        } else {
            viewModel.loadFoodDetail(foodId)
            binding.recommendTag.visibility = View.GONE
        }
    }

    private fun bindHeader(food: FoodListEntity) {
        binding.foodImage.setImageURI(food.thumbImageUrl ?: "")
        binding.foodName.text = food.name
        // A missing healthLight falls back to 1, the same default showHealthLightSection uses, so
        // the tip and the label pick the same colour group.
        bindHealthTips(food.healthLight ?: 1)
    }

    @SuppressLint("SetTextI18n")
    private fun bindNutrition(
        food: FoodListEntity,
        detailInfoItems: List<FoodDetailElement>
    ) {
        // roundToInt rounds ties upward, so a calory of 52.5 becomes 53 and a missing value shows
        // 0. Units fall back to string resources when unitList or its field is null.
        val caloryNum = food.valueList?.calory ?: 0.0
        val calory = caloryNum.roundToInt()
        val calory_unit = food.unitList?.calory ?: getString(R.string.al_kilocalorie_unit)

        val jouleNum = food.valueList?.joule ?: 0.0
        val joule = jouleNum.roundToInt()
        val joule_unit = food.unitList?.joule ?: getString(R.string.al_kj)

        binding.caloriesText.text = "$calory $calory_unit / $joule $joule_unit"

        // Receives the element list built for this food, so the list is rebuilt rather than
        // updated on each emission.
        adapter = FoodDetailInfoAdapter(detailInfoItems)

        binding.detailInfoList.layoutManager = LinearLayoutManager(this)

        binding.detailInfoList.adapter = adapter

        // Energy from macronutrients: 4 per gram of protein and carbohydrate, 9 per gram of fat
        val totalCalories = (
            ((food.valueList?.protein ?: 0.0) * 4) +
                    ((food.valueList?.fat ?: 0.0) * 9) +
                    ((food.valueList?.carbohydrate ?: 0.0) * 4)
        ).takeIf { it > 0 }

        // Each share is that macronutrient's energy over the total, in percent. Example: protein
        // 10 g, fat 5 g, carbohydrate 20 g give a total of 40 + 45 + 80 = 165, so protein 4000 /
        // 165 ≈ 24.2, fat 4500 / 165 ≈ 27.3 and carbohydrate 8000 / 165 ≈ 48.5. When the total is
        // not positive, totalCalories is null and the divisor falls back to 1.0.
        val proteinPercent = food.valueList?.protein?.let {
            (it * 400 / (totalCalories ?: 1.0)).toFloat()
        } ?: 0f

        // 900 is 9 kcal per gram times 100 for a percentage. A null fat gives 0f here and also
        // added 0 to the total.
        val fatPercent = food.valueList?.fat?.let {
            (it * 900 / (totalCalories ?: 1.0)).toFloat()
        } ?: 0f

        val carbPercent = food.valueList?.carbohydrate?.let {
            (it * 400 / (totalCalories ?: 1.0)).toFloat()
        } ?: 0f

        // With a positive total, the three shares sum to 100. When all three macronutrients are
        // zero, each share is 0.
        binding.proteinProgress.setProgressValue(proteinPercent, true)
        binding.fatProgress.setProgressValue(fatPercent, true)
        binding.carbohydrateProgress.setProgressValue(carbPercent, true)

    }

    private fun bindMaterials(food: FoodListEntity) {
        // The section appears when there are material rows or extra text. The description line is
        // visible only when materialExt itself is non-empty, so rows can show without it.
        if ((!food.material.isNullOrEmpty()) || (food.materialExt?.isNotEmpty() == true)) {
            binding.foodCookDesc.setVisible(food.materialExt?.isNotEmpty() == true)
            binding.cookMaterialLayout.visibility = View.VISIBLE
            val adapter: BaseNoHeadRecyclerAdapter<FoodMaterialBean, FoodMaterialHolder> = CookMaterialAdapter()
            adapter.replaceAll(food.material)
            binding.cookMaterialList.adapter = adapter
            binding.foodCookDesc.text = food.materialExt
        } else {
            binding.cookMaterialLayout.visibility = View.GONE
        }
    }

    private fun bindGlycemicIndex(food: FoodListEntity) {
        // The section is shown if either metric has a value or a unit. Otherwise the method
        // returns and leaves every glycemic view as it was.
        if ((food.valueList?.gi != null) || (!food.unitList?.gi.isNullOrEmpty()) ||
            (food.valueList?.gl != null) || (!food.unitList?.gl.isNullOrEmpty())
        ) {
            binding.glycemicLayout.visibility = View.VISIBLE
        } else {
            return
        }
        // A metric's row is hidden when it has neither value nor unit. Hiding either row also
        // hides the divider, which only stays when both rows show.
        if ((food.valueList?.gi == null) && (food.unitList?.gi.isNullOrEmpty())) {
            binding.giLayout.visibility = View.GONE
            binding.glycemicDivider.visibility = View.GONE
        }
        if ((food.valueList?.gl == null) && (food.unitList?.gl.isNullOrEmpty())) {
            binding.glLayout.visibility = View.GONE
            binding.glycemicDivider.visibility = View.GONE
        }
        // A missing value or a null or empty unit shows a dash, so a row kept for its unit alone
        // still has text in the value slot.
        binding.giValue.text = food.valueList?.gi?.let { formatTwoDecimals(it) } ?: "—"

        binding.giUnit.text = food.unitList?.gi?.let { it.ifEmpty { "—" } } ?: "—"

        binding.glValue.text = food.valueList?.gl?.let { formatTwoDecimals(it) } ?: "—"

        binding.glUnit.text = food.unitList?.gl?.let { it.ifEmpty { "—" } } ?: "—"
    }

    /**
     * HALF_UP with pattern "0.00" always gives two decimals: 3.5 becomes "3.50" and 12.125 becomes
     * "12.13". DecimalFormat uses the default locale, so the separator may be a comma.
     */
    private fun formatTwoDecimals(value: Double): String {
        val df = DecimalFormat("0.00").apply {
            roundingMode = RoundingMode.HALF_UP
        }
        return df.format(value)
    }

    /**
     * 1 selects the green resources and 2 the yellow ones; any other value, including 0, falls to
     * the red branch. The hex colour is the first format argument of food_detail_tips, and the
     * formatted string is then parsed as HTML in legacy mode.
     */
    private fun bindHealthTips(tip: Int) {
        val bgRes: Int
        val iconRes: Int
        val hint: String
        val focus: String
        val mainColor: String

        when (tip) {
            1 -> {
                bgRes = R.drawable.food_detail_tips_green_bg
                iconRes = R.drawable.food_item_health_light_green
                hint = getString(R.string.al_green_light_food)
                focus = getString(R.string.al_food_recommend_eat)
                mainColor = "#00CDA2"
            }

            2 -> {
                bgRes = R.drawable.food_detail_tips_yellow_bg
                iconRes = R.drawable.food_item_health_light_yellow
                hint = getString(R.string.al_yellow_light_food)
                focus = getString(R.string.al_food_moderation_eat)
                mainColor = "#FDBF41"
            }

            else -> {
                bgRes = R.drawable.food_detail_tips_red_bg
                iconRes = R.drawable.food_item_health_light_red
                hint = getString(R.string.al_red_light_food)
                focus = getString(R.string.al_food_small_eat)
                mainColor = "#FF4C38"
            }
        }

        binding.healthTips.apply {
            setBackgroundResource(bgRes)
            setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            text = HtmlCompat.fromHtml(
                getString(
                    R.string.food_detail_tips,
                    mainColor,
                    hint,
                    focus
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }
    }

    /**
     * Uses the same 1, 2, else mapping as bindHealthTips, but takes the text colour from colour
     * resources rather than a hex string.
     */
    private fun bindHealthLabel(light: Int) {
        val (iconRes, colorRes, label, tip) = when (light) {
            1 -> Quadruple(
                R.drawable.food_item_health_light_green,
                R.color.food_green,
                getString(R.string.al_recommend),
                getString(R.string.al_green_light_food_tips)
            )

            2 -> Quadruple(
                R.drawable.food_item_health_light_yellow,
                R.color.food_yellow,
                getString(R.string.al_moderation),
                getString(R.string.al_yellow_light_food_tips)
            )

            else -> Quadruple(
                R.drawable.food_item_health_light_red,
                R.color.food_red,
                getString(R.string.al_small),
                getString(R.string.al_red_light_food_tips)
            )
        }

        binding.healthLabel.apply {
            setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
            setTextColor(ContextCompat.getColor(this@FoodDetailActivity, colorRes))
            text = label
        }

        binding.healthLabelTips.text = tip
    }

    /**
     * Lets the when expression in bindHealthLabel return four values that are destructured in one
     * declaration.
     */
    private data class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)

    /**
     * The visibility is re-evaluated on every scroll change by comparing scrollY with the list's
     * top and bottom edges.
     */
    private fun setupScrollListener() {
        // The sticky header is shown only while the detail info list is scrolled into view
        binding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                binding.stickyHeader.visibility =
                    if (scrollY >= binding.detailInfoList.top && scrollY < binding.detailInfoList.bottom) View.VISIBLE else View.GONE
            }
        )
    }

    private fun showHealthLightSection(food: FoodListEntity) {
        // Shown for every non-null food; the label content depends only on healthLight.
        binding.healthLightLayout.visibility = View.VISIBLE
        bindHealthLabel(food.healthLight ?: 1)
    }

    private fun showEmptyState() {
        // Hides the whole content scroll view rather than individual sections.
        binding.scrollView.visibility = View.GONE
        binding.emptyView.visibility = View.VISIBLE
    }

}
