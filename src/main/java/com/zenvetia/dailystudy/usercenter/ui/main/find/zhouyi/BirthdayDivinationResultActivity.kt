/*
 * Shows one divination result passed in the intent: gender, solar and lunar birth date, the four
 * pillars, five elements, summary and the chart. Nothing is fetched; every value comes from the
 * extras set by buildIntent, with fallbacks when an extra is missing.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvetia.appblogic.databinding.ActivityBirthdayDivinationResultBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity

/** The result of a birthday divination: birth data, four pillars, the chart and its reading. */
class BirthdayDivinationResultActivity : BaseActivity() {

    companion object {
        private const val KEY_SKU_ID = "skuId"
        private const val KEY_RESULT = "result"
        private const val KEY_GENDER = "gender"
        private const val KEY_BIRTHDAY = "birthday"

        /** gender 0 man, 1 woman; birthday is the solar [year, month, day, hour]. */
        fun buildIntent(context: Context, skuId: Int, result: BirthdayDivinationEntity, gender: Int, birthday: IntArray): Intent =
            Intent(context, BirthdayDivinationResultActivity::class.java)
                .putExtra(KEY_SKU_ID, skuId)
                .putExtra(KEY_RESULT, result)
                .putExtra(KEY_GENDER, gender)
                .putExtra(KEY_BIRTHDAY, birthday)
    }

    private lateinit var binding: ActivityBirthdayDivinationResultBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityBirthdayDivinationResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.birthday_divination_title))
        // A missing result gives an empty entity, so every text below may be blank.
        val result = intent.getParcelableExtra<BirthdayDivinationEntity>(KEY_RESULT) ?: BirthdayDivinationEntity()
        // A missing birthday extra falls back to the entity's own fields through birthday().
        val birthday = intent.getIntArrayExtra(KEY_BIRTHDAY) ?: result.birthday()
        // Gender 0, or no extra at all, means a man, matching buildIntent's 0/1 convention.
        val man = intent.getIntExtra(KEY_GENDER, 0) == 0
        binding.tvSex.setText(if (man) R.string.al_qian else R.string.al_kun)
        binding.tvSolar.text = getString(R.string.al_daily_luck_result_solar, ZhouYiCalculator.formatSolarDate(birthday))
        // formatLunarDate converts the solar birthday to the lunar calendar and adds the year
        // pillar and the hour name.
        binding.tvLunar.text = getString(R.string.al_daily_luck_result_lunar, ZhouYiCalculator.formatLunarDate(birthday))
        // Null pillars show as empty strings, still separated by two spaces.
        binding.tvPillars.text = listOf(result.yearPillar, result.monthPillar, result.dayPillar, result.hourPillar)
            .joinToString("  ") { it.orEmpty() }
        binding.tvFiveElements.text = result.fiveElements
        binding.tvSummary.text = result.summary
        // Four columns match the chart layout: four header cells, then rows of four, one column
        // per pillar.
        binding.rvChart.layoutManager = GridLayoutManager(this, 4)
        binding.rvChart.adapter = DivinationResultMpAdapter(result.chart.orEmpty())
    }
}
