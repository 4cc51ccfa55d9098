/*
 * Pairs each entry of the nutrition and psychology headers with a drawable and a string resource.
 * Several entries share one icon while their titles differ: the three health entries use the
 * health icon, the three food entries the food icon and the three psychology entries the mind
 * icon.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvetia.appttstudy.R

/** The entries of the nutrition and psychology headers: their icon and title. */
enum class NutritionType(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {
    DAILY_DIET(R.drawable.find_entry_diet, R.string.find_daily_diet),
    FOOD_RECOMMEND(R.drawable.find_entry_food, R.string.find_food_recommend),
    HEALTH_TEST(R.drawable.find_entry_health, R.string.find_health_test),
    HEALTH_RECORD(R.drawable.find_entry_health, R.string.find_health_record),
    FOOD_KCAL(R.drawable.find_entry_food, R.string.find_food_kcal),
    FOOD_COMPARE(R.drawable.find_entry_food, R.string.find_food_compare),
    HEALTH_CAL(R.drawable.find_entry_health, R.string.find_health_cal),
    PSYCHOLOGY_TEST(R.drawable.find_entry_mind, R.string.find_psychology_test),
    PSYCHOLOGY_VOICE(R.drawable.find_entry_mind, R.string.find_voice),
    PSYCHOLOGY_MUSE(R.drawable.find_entry_mind, R.string.find_muse)
}
