/*
 * Adapters for the health record screens: the day's meals with their foods, the day's sports, the
 * fixed grids of what can be recorded, and the family member picker. Removing a food or sport goes
 * through the screen's HealthyRecordViewModel, which is found by casting the adapter's context to
 * a ViewModelStoreOwner. Only on success does the row leave dataList and the screen's refresh
 * callback run. The meal list depends on its order: each header row, known by its null id, is
 * followed by its own foods until the next header.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zenvetia.appblogic.databinding.ItemFoodGridBinding
import com.zenvetia.appblogic.databinding.ItemFoodRowBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.FoodListEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.HealthyChoiceBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.HealthyRecordViewModel

/** The health record's view model of the screen that shows an adapter. */
private fun recordModel(context: Context) = ViewModelProvider(context as ViewModelStoreOwner)[HealthyRecordViewModel::class.java]

/**
 * The meals of a day: a header row per meal (its code set, no id) offering to add foods, followed
 * by the foods recorded for it, each of which can be removed.
 */
class FoodRecordAdapter(
    private val context: Context,
    private val addFood: (Int, String) -> Unit,
    private val refresh: () -> Unit
) : FoodBaseAdapter<FoodListEntity, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
    override fun bind(binding: ItemFoodRowBinding, item: FoodListEntity, position: Int) {
        binding.ivAction.visibility = View.VISIBLE
        if (item.id == null) {
            binding.ivImage.visibility = View.GONE
            binding.tvName.text = item.name
            binding.tvDesc.text = ""
            // A header's total sums its meal's foods, each as calory per 100 g times weight / 100.
            // Foods of 200 kcal/100 g at 150 g and 50 kcal/100 g at 40 g give 300 + 20 = 320.
            val kcal = mealFoods(position).sumOf { (it.valueList?.calory ?: 0.0) * it.weight / 100 }.toInt()
            binding.tvValue.text = context.getString(R.string.al_kcal_value, kcal)
            binding.ivAction.setImageResource(R.drawable.tool_add_icon)
            // The tag holds this row's position, set at the end of bind, so addFood gets the index
            // just after the header. A header at 3 asks to add at 4, with the meal's code.
            binding.ivAction.setOnClickListener { addFood(binding.root.tag as Int + 1, item.code.orEmpty()) }
        } else {
            binding.ivImage.visibility = View.VISIBLE
            binding.ivImage.setImageURI(item.thumbImageUrl.orEmpty())
            binding.tvName.text = item.name
            binding.tvDesc.text = "${item.weight}g"
            binding.tvValue.text = context.getString(R.string.al_kcal_value, ((item.valueList?.calory ?: 0.0) * item.weight / 100).toInt())
            binding.ivAction.setImageResource(R.drawable.tool_delete_icon)
            binding.ivAction.setOnClickListener {
                recordModel(context).deleteDiet(item.deleteId) { ok ->
                    if (ok) {
                        // The whole list is redrawn, not just the removed row, because the meal
                        // header above computes its total from the foods below it.
                        dataList.remove(item)
                        notifyDataSetChanged()
                        refresh()
                    }
                }
            }
        }
        binding.root.tag = position
    }

    /** The foods under the header row at [header]. */
    private fun mealFoods(header: Int) = dataList.drop(header + 1).takeWhile { it.id != null }
}

/** The sports of a day, each of which can be removed. */
class SportRecordAdapter(private val context: Context, private val refresh: () -> Unit) :
    FoodBaseAdapter<FoodListEntity, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
    override fun bind(binding: ItemFoodRowBinding, item: FoodListEntity, position: Int) {
        binding.ivImage.setImageURI(item.thumbImageUrl.orEmpty())
        binding.tvName.text = item.name
        binding.tvDesc.text = context.getString(R.string.al_minutes_value, item.weight)
        // Sports keep minutes in weight and kcal per hour in calory, so 600 kcal per hour for 30
        // minutes shows 300.
        binding.tvValue.text = context.getString(R.string.al_kcal_value, ((item.valueList?.calory ?: 0.0) * item.weight / 60).toInt())
        binding.ivAction.visibility = View.VISIBLE
        binding.ivAction.setImageResource(R.drawable.tool_delete_icon)
        binding.ivAction.setOnClickListener {
            // This is the same path as removing a food: the list changes and refresh runs only
            // when the view model reports success.
            recordModel(context).deleteSports(item.deleteId) { ok ->
                if (ok) {
                    dataList.remove(item)
                    notifyDataSetChanged()
                    refresh()
                }
            }
        }
    }
}

/** Shows a choice: its icon and label. */
private fun ItemFoodGridBinding.showChoice(item: HealthyChoiceBean) {
    ivIcon.setActualImageResource(item.icon)
    tvLabel.text = item.name
}

/** The quick choices of the health record page: what can be recorded. */
class HealthyChoiceAdapter(context: Context) : FoodBaseAdapter<HealthyChoiceBean, ItemFoodGridBinding>(ItemFoodGridBinding::inflate) {
    init {
        // Eight choices come in a fixed order. Their labels are resolved once, from the
        // constructor's context, and the four meal types get the food icon.
        listOf(
            "BREAKFAST" to R.string.al_breakfast, "LUNCH" to R.string.al_lunch, "DINNER" to R.string.al_dinner,
            "ADD_MEAL" to R.string.al_add_meal, "SPORT" to R.string.al_sport, "DRINK_WATER" to R.string.al_drink_water,
            "WEIGHT" to R.string.al_weight, "DEFECATION" to R.string.al_defecation
        ).forEach { (type, name) -> dataList.add(HealthyChoiceBean(type, context.getString(name), choiceIcon(type))) }
    }

    override fun bind(binding: ItemFoodGridBinding, item: HealthyChoiceBean, position: Int) = binding.showChoice(item)
}

/** The meals of the "what to record" sheet. */
class HealthyRecordAdapter(context: Context) : FoodBaseAdapter<HealthyChoiceBean, ItemFoodGridBinding>(ItemFoodGridBinding::inflate) {
    init {
        // Each main meal is followed by its own extra meal, and all six of these types fall
        // through to choiceIcon's food icon.
        listOf(
            "BREAKFAST" to R.string.al_breakfast, "BREAKFAST_ADD_MEAL" to R.string.al_first_add_food,
            "LUNCH" to R.string.al_lunch, "LUNCH_ADD_MEAL" to R.string.al_second_add_food,
            "DINNER" to R.string.al_dinner, "DINNER_ADD_MEAL" to R.string.al_third_add_food
        ).forEach { (type, name) -> dataList.add(HealthyChoiceBean(type, context.getString(name), choiceIcon(type))) }
    }

    override fun bind(binding: ItemFoodGridBinding, item: HealthyChoiceBean, position: Int) = binding.showChoice(item)
}

/**
 * Only four types have an icon of their own; every other string, the meal types included, gets the
 * food icon.
 */
private fun choiceIcon(type: String) = when (type) {
    "SPORT" -> R.drawable.iv_run
    "DRINK_WATER" -> R.drawable.healthy_icon_water
    "WEIGHT" -> R.drawable.healthy_icon_weight
    "DEFECATION" -> R.drawable.healthy_icon_defecation
    else -> R.drawable.iv_food_count
}

/**
 * Family members to pick from, followed by an entry (view type 1) that adds one; a member whose
 * check is set shows as chosen.
 */
class HomeMemberAdapter(private val context: Context) : FoodBaseAdapter<FamilyMemberEntity, ItemFoodGridBinding>(ItemFoodGridBinding::inflate) {
    override fun setData(list: List<FamilyMemberEntity>?) {
        // A blank member is added after the real ones to act as the add entry, so a null list
        // still gives one row.
        super.setData(list.orEmpty() + FamilyMemberEntity())
    }

    /**
     * Only the last row is the add entry. Both types use the same row layout, since the base
     * adapter ignores viewType.
     */
    override fun getItemViewType(position: Int) = if (position == dataList.size - 1) 1 else 0

    override fun bind(binding: ItemFoodGridBinding, item: FamilyMemberEntity, position: Int) {
        // The add entry is passed as null instead of the blank member, but its check flag still
        // decides the chosen styling.
        binding.showMember(if (getItemViewType(position) == 1) null else item, item.check)
    }
}

/** Shows a member (avatar and name), or the add entry for null; a chosen one stands out. */
fun ItemFoodGridBinding.showMember(member: FamilyMemberEntity?, chosen: Boolean) {
    if (member == null) {
        ivIcon.setActualImageResource(R.drawable.tool_add_icon)
        tvLabel.text = root.context.getString(R.string.al_add_member)
    } else {
        // Without a photo the avatar falls back by gender: 1 shows the male icon and any other
        // value the female one.
        if (member.photo.isNullOrEmpty()) ivIcon.setActualImageResource(if (member.gender == 1) R.drawable.family_male_icon else R.drawable.family_female_icon)
        else ivIcon.setImageURI(member.photo)
        tvLabel.text = member.name
    }
    tvLabel.setTextColor(if (chosen) Color.parseColor("#FD8B28") else Color.parseColor("#333333"))
    // Members that are not chosen are dimmed to 60 % opacity; the add entry always stays fully
    // opaque.
    ivIcon.alpha = if (chosen || member == null) 1f else 0.6f
}
