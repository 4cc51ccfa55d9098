package com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ItemFoodCompareBinding
import com.zenvetia.appblogic.databinding.ItemFoodGridBinding
import com.zenvetia.appblogic.databinding.ItemFoodRowBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.dailystudy.usercenter.entity.FoodDetailElement
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodMaterialBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.FoodCategory
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.FoodCompareBean
import kotlin.math.roundToInt

/** The health light of a food as its dot drawable: 1 green, 2 yellow, anything else red. */
fun healthLightIcon(light: Int?) = when (light ?: 1) {
    1 -> R.drawable.food_item_health_light_green
    2 -> R.drawable.food_item_health_light_yellow
    else -> R.drawable.food_item_health_light_red
}

/** Shows a food as a row: picture, name, energy per 100 g and its health light. */
fun ItemFoodRowBinding.showFood(food: FoodListEntity, perText: String = "100g") {
    ivImage.visibility = View.VISIBLE
    ivImage.setImageURI(food.thumbImageUrl.orEmpty())
    tvName.text = food.name
    tvDesc.text = root.context.getString(R.string.al_food_calory_per, (food.valueList?.calory ?: 0.0).roundToInt(), perText)
    tvValue.text = ""
    ivAction.visibility = View.GONE
    tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (food.healthLight != null) healthLightIcon(food.healthLight) else 0, 0)
}

/** The categories of the food encyclopedia home, three to a row. */
class FoodCategoryAdapter(list: List<FoodCategory>, private val onClick: (FoodCategory) -> Unit) :
    FoodBaseAdapter<FoodCategory, ItemFoodGridBinding>(ItemFoodGridBinding::inflate) {
    init {
        dataList.addAll(list)
        setOnItemClickListener { _, position -> onClick(dataList[position]) }
    }

    override fun bind(binding: ItemFoodGridBinding, item: FoodCategory, position: Int) {
        binding.ivIcon.setImageURI(item.thumbImageUrl.orEmpty())
        binding.tvLabel.text = item.name
    }
}

/** A food's nutrient rows. */
class FoodDetailInfoAdapter(list: List<FoodDetailElement>) :
    FoodBaseAdapter<FoodDetailElement, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
    init {
        dataList.addAll(list)
    }

    override fun bind(binding: ItemFoodRowBinding, item: FoodDetailElement, position: Int) {
        binding.ivImage.visibility = View.GONE
        binding.ivAction.visibility = View.GONE
        binding.tvName.text = item.name
        binding.tvDesc.text = ""
        binding.tvValue.text = "${item.value ?: "—"} ${item.unit.orEmpty()}"
    }
}

/** Holds a cooking material row. */
class FoodMaterialHolder(val binding: ItemFoodRowBinding) : RecyclerView.ViewHolder(binding.root)

/** The cooking materials of a recommended dish. */
class CookMaterialAdapter : BaseNoHeadRecyclerAdapter<FoodMaterialBean, FoodMaterialHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FoodMaterialHolder(ItemFoodRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FoodMaterialHolder, position: Int) {
        val item = getItem(position)
        holder.binding.ivImage.visibility = View.GONE
        holder.binding.ivAction.visibility = View.GONE
        holder.binding.tvName.text = item.name
        holder.binding.tvDesc.text = ""
        holder.binding.tvValue.text = item.amount
    }
}

/** The rows of the food comparison: the left food's amount, the nutrient, the right food's amount. */
class FoodCompareAdapter(context: Context) :
    FoodBaseAdapter<FoodCompareBean, ItemFoodCompareBinding>(ItemFoodCompareBinding::inflate) {
    override fun bind(binding: ItemFoodCompareBinding, item: FoodCompareBean, position: Int) {
        binding.tvName.text = if (item.unit.isNullOrEmpty()) item.valueName else "${item.valueName}(${item.unit})"
        binding.tvLeft.text = if (item.leftInitialized) item.leftValue ?: "—" else ""
        binding.tvRight.text = if (item.rightInitialized) item.rightValue ?: "—" else ""
        val l = item.leftValue?.toDoubleOrNull()
        val r = item.rightValue?.toDoubleOrNull()
        // The larger amount of a filled pair is marked.
        binding.tvLeft.setTextColor(if (l != null && r != null && l > r && item.rightInitialized) Color.parseColor("#FD8B28") else Color.parseColor("#333333"))
        binding.tvRight.setTextColor(if (l != null && r != null && r > l && item.leftInitialized) Color.parseColor("#FD8B28") else Color.parseColor("#333333"))
    }
}

/** Recommended dishes of a meal type. */
class FoodRecommendAdapter(context: Context) : FoodBaseAdapter<FoodListEntity, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
    override fun bind(binding: ItemFoodRowBinding, item: FoodListEntity, position: Int) = binding.showFood(item)
}

/** Dish matches of a meal type: what goes together and why. */
class FoodMatchAdapter(context: Context) : FoodBaseAdapter<FoodListEntity, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
    override fun bind(binding: ItemFoodRowBinding, item: FoodListEntity, position: Int) {
        binding.showFood(item)
        binding.tvValue.text = item.materialExt
    }
}

/**
 * Food or sport search results; in compare mode each row offers to be picked for the comparison.
 * Sports show their energy per hour.
 */
class FoodSearchResultAdapter(context: Context, private val compare: Boolean) :
    FoodBaseAdapter<FoodListEntity, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
    private var sportMode = false

    fun setSportMode(sport: Boolean) {
        sportMode = sport
    }

    override fun bind(binding: ItemFoodRowBinding, item: FoodListEntity, position: Int) {
        binding.showFood(item, if (sportMode) binding.root.context.getString(R.string.al_sixty_minutes) else "100g")
        if (compare) {
            binding.ivAction.visibility = View.VISIBLE
            binding.ivAction.setImageResource(R.drawable.tool_add_icon)
        }
    }
}
