/*
 * Shows today's luck reading for a birth profile and lets the user edit that profile or share the
 * page. onCreate inflates the binding, puts icons on the five item rows, then subscribes to two
 * ZhouYiViewModel LiveData streams before requesting the detail for the current date. A non-null
 * detail is cached in detailEntity and written to the views, while null shows a failure toast. The
 * share button asks the view model for a page path, and the second observer passes that result to
 * ShareUtils. The edit button relies on the cached detail, so it does nothing until a detail has
 * arrived.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityDailyLuckResultBinding
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.DailyLuckDetailEntity
import java.util.Calendar
import app.util.ClickUtils
import app.util.DensityUtils
import app.util.ToastUtils

class DailyLuckResultActivity : BaseActivity() {

    private lateinit var binding: ActivityDailyLuckResultBinding

    private val viewModel: ZhouYiViewModel by viewModels()

    /**
     * Read once on first use and falls back to 0 when the extra is missing; it is only passed on
     * to DailyLuckActivity when the user edits the profile.
     */
    private val skuId: Int by lazy {
        intent?.getIntExtra(EXTRA_SKU_ID, 0) ?: 0
    }

    /**
     * Created once on first access, so the requested date and the header date stay the same for
     * the activity's lifetime, even if it stays open past midnight.
     */
    private val calendar by lazy {
        Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }
    }

    /**
     * Holds the latest non-null detail and stays null until the first successful response; the
     * modify button checks it.
     */
    private var detailEntity: DailyLuckDetailEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate runs, so the layout is already attached
        // when the base class's onCreate executes.
        binding = ActivityDailyLuckResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setPageTitle(getString(R.string.daily_luck_title))
        setupIconDrawables()
        observeData()
        setupClickListeners()
    }

    private fun setupIconDrawables() {
        setIconDrawable(binding.tvColor, R.mipmap.today_luck_color_icon)
        setIconDrawable(binding.tvNumber, R.mipmap.today_luck_number_icon)
        // The food icon uses an 18x13 dp box instead of the 16x16 default.
        setIconDrawable(binding.tvFood, R.mipmap.today_luck_food_icon, 18, 13)
        setIconDrawable(binding.tvMoney, R.mipmap.today_luck_money_icon)
        setIconDrawable(binding.tvFlower, R.mipmap.today_luck_flower_icon)
        // In the Zhouyi app the share row is hidden unless AppConfig.isShowBbsForward is true.
        if (AppConfig.isZhouyiApp && !AppConfig.isShowBbsForward) {
            binding.layoutShare.visibility = View.GONE
        }
    }

    private fun observeData() {
        // Both observers are tied to this activity's lifecycle, and a null value is treated as a
        // failed request.
        viewModel.getDailyLuckDetail().observe(this) { entity ->
            if (entity != null) {
                detailEntity = entity
                bindEntityViews(entity)
            } else {
                ToastUtils.showToast(this, getString(R.string.al_daily_luck_result_failed))
            }
        }

        viewModel.getSharePagePath().observe(this) { data ->
            if (data != null) {
                // Missing path or link values become empty strings. The same title string fills
                // both title arguments, and the cover bitmap is decoded again on every share.
                ShareUtils.sharePage(
                    this,
                    data.pagePath.orEmpty(),
                    data.pageLink.orEmpty(),
                    data.pagePath.orEmpty(),
                    getString(R.string.al_daily_luck_result_share_title),
                    getString(R.string.al_daily_luck_result_share_title),
                    BitmapFactory.decodeResource(resources, R.mipmap.daily_luck_share_cover)
                )
            } else {
                ToastUtils.showToast(this, getString(R.string.al_daily_luck_result_share_failed))
            }
        }

        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; for example, March is 2 + 1
        // = 3.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        viewModel.requestDailyLuck(year, month, day)
    }

    private fun setupClickListeners() {
        fun trackClick(eventName: String, pageName: String) {
            EventTracker.trackEvent(eventName, pageName)
        }

        binding.tvModify.setOnClickListener {
            trackClick("dayyuntx_xiugai_click", "dayyunjg")
            // Does nothing before a detail has loaded; otherwise it reopens the input screen
            // prefilled with the stored sex and the birth year, month, day and hour.
            detailEntity?.let { entity ->
                startActivity(
                    DailyLuckActivity.buildIntent(
                        this,
                        skuId,
                        entity.sex,
                        intArrayOf(entity.birthYear, entity.birthMonth, entity.birthDay, entity.birthHour)
                    )
                )
            }
        }
        binding.tvShare.setOnClickListener { v ->
            trackClick("dayyuntx_fenxiang_click", "dayyunjg")
            ClickUtils.handleClick(v)
            // The result does not come back as a return value; it arrives through the
            // getSharePagePath observer registered in observeData.
            viewModel.requestSharePagePath(
                "community:zhouyi:dailyCalculation",
                "/calculation-page/dailyCalculation/index",
                "yunshi-APP"
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindEntityViews(entity: DailyLuckDetailEntity) {
        // A sex value of 1 selects R.string.al_qian and marks the view as selected; any other
        // value, including 0, selects R.string.al_kun.
        binding.tvSex.setText(
            getString(
                if (entity.sex == 1) {
                    R.string.al_qian
                } else {
                    R.string.al_kun
                }
            )
        )
        binding.tvSex.isSelected = entity.sex == 1
        // Uses the same four-element order passed to DailyLuckActivity: year, month, day, hour.
        val birth = intArrayOf(entity.birthYear, entity.birthMonth, entity.birthDay, entity.birthHour)
        binding.tvSolar.text = getString(
            R.string.al_daily_luck_result_solar,
            ZhouYiCalculator.formatSolarDate(birth)
        )
        binding.tvLunar.text = getString(
            R.string.al_daily_luck_result_lunar,
            ZhouYiCalculator.formatLunarDate(birth)
        )
        // The large day number and the year/month line come from the local calendar, while
        // tvNowDate shows the entity's own nowDate string.
        binding.tvDay.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        binding.tvDate.text = getString(
            R.string.al_daily_luck_result_date,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1
        )
        binding.tvNowDate.text = entity.nowDate
        // Null fields become empty strings so the format placeholders still resolve; the
        // description views receive the raw value, which may be null.
        binding.tvGanshen.text = getString(R.string.al_daily_luck_result_ganshen, entity.masterGold ?: "")
        binding.tvZhishen.text = getString(R.string.al_daily_luck_result_zhishen, entity.branchGold ?: "")
        binding.tvColor.text = getString(R.string.al_daily_luck_result_color, entity.luckyColor ?: "")
        binding.tvColorDesc.text = entity.luckyColorDesc
        binding.tvNumber.text = getString(R.string.al_daily_luck_result_number, entity.luckyNumber ?: "")
        binding.tvNumberDesc.text = entity.luckyNumberDesc
        binding.tvFood.text = getString(R.string.al_daily_luck_result_food, entity.luckyFood ?: "")
        binding.tvFoodDesc.text = entity.luckyFoodDesc
        binding.tvMoney.text = getString(R.string.al_daily_luck_result_money, entity.fortunePosition ?: "")
        binding.tvMoneyDesc.text = entity.fortunePositionDesc
        binding.tvFlower.text = getString(R.string.al_daily_luck_result_flower, entity.romanticPosition ?: "")
        binding.tvFlowerDesc.text = entity.romanticPositionDesc
    }

    /**
     * Bounds must be set explicitly because setCompoundDrawables, unlike the WithIntrinsicBounds
     * variant, uses the drawable's current bounds; the sizes are converted from dp to pixels. If
     * the drawable is missing, the left slot stays empty.
     */
    private fun setIconDrawable(
        tv: TextView,
        @DrawableRes iconRes: Int,
        iconWidthVal: Int = 16,
        iconHeightVal: Int = 16
    ) {
        val drawable = ResourcesCompat.getDrawable(resources, iconRes, null)
        drawable?.setBounds(
            0,
            0,
            DensityUtils.dpToPx(this, iconWidthVal),
            DensityUtils.dpToPx(this, iconHeightVal)
        )
        tv.setCompoundDrawables(drawable, null, null, null)
    }

    companion object {
        private const val EXTRA_SKU_ID = "skuId"

        /**
         * Only the sku id travels in the intent, because the activity sends just today's date to
         * the view model.
         */
        fun buildIntent(context: Context, skuId: Int): Intent {
            return Intent(context, DailyLuckResultActivity::class.java).apply {
                putExtra(EXTRA_SKU_ID, skuId)
            }
        }
    }
}
