/*
 * Shows a member's weekly health summary. start packs the member and the record day into the
 * intent, onCreate asks HealthyRecordViewModel for that week, and each WeeklyData it delivers
 * fills in the date range, the summary block and the day list. The label/value rows built by rows
 * feed both the on-screen summary and the share dialog. The last WeeklyData is kept in week, so
 * sharing does nothing until the first answer has arrived.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityHealthyWeeklyBinding
import com.zenvetia.appblogic.databinding.ItemFoodRowBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.main.find.WeeklyShareDialog
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.adapter.FoodBaseAdapter
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.WeeklyData
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.entity.WeeklyDay
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.viewmodel.HealthyRecordViewModel
import viewbinding.ViewBindingDelegate

/** A member's week of the health record (the 7 days up to the record day): averages, each day, sharing. */
class HealthyWeeklyActivity : BaseActivity() {
    companion object {
        /**
         * memberId travels as a string and becomes an int only when the request is built in
         * onCreate.
         */
        fun start(context: Context, memberId: String, avatar: String, nickname: String, gender: Int, recordTime: String, recordDays: Int) {
            context.startActivity(Intent(context, HealthyWeeklyActivity::class.java).apply {
                putExtra("memberId", memberId); putExtra("avatar", avatar); putExtra("nickname", nickname)
                putExtra("gender", gender); putExtra("recordTime", recordTime); putExtra("recordDays", recordDays)
            })
        }
    }

    private val binding by ViewBindingDelegate(ActivityHealthyWeeklyBinding::class.java, this)
    private val viewModel: HealthyRecordViewModel by viewModels()
    private var week: WeeklyData? = null

    private val adapter = object : FoodBaseAdapter<WeeklyDay, ItemFoodRowBinding>(ItemFoodRowBinding::inflate) {
        override fun bind(binding: ItemFoodRowBinding, item: WeeklyDay, position: Int) {
            binding.ivImage.visibility = View.GONE
            binding.ivAction.visibility = View.GONE
            binding.tvName.text = item.recordTime
            // al_weekly_day is formatted with the diet calories first and the sport calories
            // second. Its placeholders must follow that order.
            binding.tvDesc.text = getString(R.string.al_weekly_day, item.dietCalory, item.sportCalory)
            // For example, drinkWater 1500 with weight 60.5 shows "1500ml  60.5kg". With weight
            // null it shows only "1500ml".
            binding.tvValue.text = "${item.drinkWater}ml" + (item.weight?.let { "  ${it}kg" } ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.al_weekly_title))
        binding.ivAvatar.setImageURI(intent.getStringExtra("avatar").orEmpty())
        binding.tvNickname.text = intent.getStringExtra("nickname")
        binding.rvDays.layoutManager = LinearLayoutManager(this)
        binding.rvDays.adapter = adapter
        // Every WeeklyData delivered replaces the range, the summary and the rows, and updates
        // week for sharing.
        viewModel.weeklyData.observe(this) { show(it) }
        viewModel.requestWeekly(JsonObject().apply {
            // A missing or non-numeric memberId, such as "12a", is sent as 0.
            addProperty("memberId", intent.getStringExtra("memberId")?.toIntOrNull() ?: 0)
            addProperty("recordTime", intent.getStringExtra("recordTime"))
        })
        binding.tvShare.setOnClickListener { share() }
    }

    /**
     * The list is flat, with label and value alternating: five pairs, ten strings. Keep that
     * order, because show pairs them with chunked(2) and the share dialog receives the same list.
     * The weight change always carries a sign, for example 1.0 gives "+1.0kg" and -0.34 gives
     * "-0.3kg", and a null change shows "—".
     */
    private fun rows(w: WeeklyData) = arrayListOf(
        getString(R.string.al_weekly_avg_diet), getString(R.string.al_kcal_value, w.avgDietCalory),
        getString(R.string.al_weekly_avg_sport), getString(R.string.al_kcal_value, w.avgSportCalory),
        getString(R.string.al_weekly_avg_water), "${w.avgDrinkWater}ml",
        getString(R.string.al_weekly_record_days), "${w.recordDays}",
        getString(R.string.al_weekly_weight_change), w.weightChange?.let { "%+.1fkg".format(it) } ?: "—"
    )

    private fun show(w: WeeklyData) {
        week = w
        binding.tvRange.text = "${w.startTime} ~ ${w.endTime}"
        // Each pair becomes "label：value" (full-width colon), one pair per line.
        binding.tvSummary.text = rows(w).chunked(2).joinToString("\n") { "${it[0]}：${it[1]}" }
        adapter.setData(w.days)
    }

    private fun share() {
        val w = week ?: return
        DialogUtils.show(
            WeeklyShareDialog.newInstance(intent.getStringExtra("nickname").orEmpty(), intent.getStringExtra("avatar").orEmpty(), binding.tvRange.text.toString(), rows(w)),
            supportFragmentManager
        )
    }
}
