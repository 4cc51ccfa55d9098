/*
 * Lets a signed-in user pick a sex and a birth time, then request a daily reading, or sends them
 * to buy access when the sku isn't owned. The launching intent seeds skuId, sex and an optional
 * solar date array. After that, radio changes, the view model's dateData and birthdayText, and the
 * date picker keep these fields current. A tap on the main button runs login, input and access
 * checks before calling viewModel.divine. Its boolean result either opens the result screen and
 * finishes this one, or shows a failure toast. The looping animations start once in initViews and
 * run for the life of the screen.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator
import androidx.activity.viewModels
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityDailyLuckBinding
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import java.util.Calendar
import login.LoginNavigator
import user.UserManager
import app.util.ClickUtils
import app.util.DensityUtils
import app.util.ToastUtils
import app.util.UserUtils

class DailyLuckActivity : BaseActivity() {

    private lateinit var binding: ActivityDailyLuckBinding

    private val viewModel: ZhouYiViewModel by viewModels()
    /**
     * Read lazily from the intent and 0 when the extra is absent; the same value drives the
     * hasAccess checks, the purchase screen and the result screen.
     */
    private val skuId: Int by lazy { intent?.getIntExtra("skuId", 0) ?: 0 }

    /**
     * Holds 1 or 2 as set by the radio group, and defaults to 1 when the intent has no sex extra.
     */
    private var sex: Int = 1
    /**
     * Indexes 0 to 3 are read as year, 1-based month, day and hour by the click handler; the field
     * stays null until the intent or dateData supplies a date.
     */
    private var solarDate: IntArray? = null
    /**
     * Kept so a second tap can detect a dialog that is already visible instead of stacking
     * another.
     */
    private var datePicker: LunarTimePickerDialog? = null

    companion object {
        /**
         * Extras use the keys "skuId", "sex" and "solar", which skuId and onCreate read back; a
         * null solar leaves the date empty.
         */
        fun buildIntent(
            context: Context,
            skuId: Int,
            sex: Int = 1,
            solar: IntArray? = null
        ): Intent {
            return Intent(context, DailyLuckActivity::class.java).apply {
                putExtra("skuId", skuId)
                putExtra("sex", sex)
                putExtra("solar", solar)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityDailyLuckBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.daily_luck_title))

        // Read before initViews, which uses both fields to check a radio button and fill in the
        // date text.
        sex = intent?.getIntExtra("sex", 1) ?: 1
        solarDate = intent?.getIntArrayExtra("solar")

        initViews()
        observeViewModel()
        bindListeners()

        trackEvent("dayyuntx_show", "dayyuntx")
    }

    private fun initViews() {
        startFloatAnimation()
        startPulseAnimation()
        // Any sex other than 1 checks q, so a value such as 0 displays as the second choice.
        if (sex == 1) {
            binding.p.isChecked = true
        } else {
            binding.q.isChecked = true
        }
        // With no date the text stays empty, and the button handler later stops on that with a
        // toast.
        solarDate?.let {
            binding.t.text = ZhouYiCalculator.describe(it)
        }

        updateButtonText()
    }

    private fun observeViewModel() {
        viewModel.birthdayText.observe(this) {
            binding.t.text = it
        }
        viewModel.dateData.observe(this) {
            // Replaces the intent's date, so the picker and divine both use the latest choice.
            solarDate = it
        }
        viewModel.liveResult().observe(this) {
            if (it) {
                // NEW_TASK with CLEAR_TOP, plus finish, removes this screen from the back stack,
                // so pressing back on the result screen does not return here.
                startActivity(
                    DailyLuckResultActivity.buildIntent(this, skuId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
                finish()
            } else {
                ToastUtils.show(this, getString(R.string.al_daily_luck_failed))
            }
        }
    }

    private fun trackEvent(event: String, reportStat: String) {
        EventTracker.track(event, reportStat)
    }

    private fun bindListeners() {
        // A checked id other than p or q leaves sex unchanged.
        binding.r.setOnCheckedChangeListener { radioGroup, i ->
            if (i == R.id.p) {
                sex = 1
            } else if (i == R.id.q) {
                sex = 2
            }
        }

        binding.t.setOnClickListener {
            if (datePicker?.isVisible == true) {
                return@setOnClickListener
            }

            // Example: [1995, 6, 15, 8] becomes June 15 1995 at 08:00, because Calendar months
            // start at 0; seconds and milliseconds keep the current time's values.
            solarDate?.let {
                val calendar = Calendar.getInstance()
                calendar.set(
                    it[0],
                    it[1] - 1,
                    it[2],
                    it[3],
                    0
                )
                datePicker = LunarTimePickerDialog.newInstance(calendar, viewModel.lunarData.value!!)
            } ?: let {
                // Without a date, the picker opens at January 1 1990, 23:00.
                val calendar = Calendar.getInstance().apply {
                    set(1990, 0, 1, 23, 0)
                }
                datePicker = LunarTimePickerDialog.newInstance(calendar, viewModel.lunarData.value!!)
            }
            // showNow commits the dialog synchronously rather than queuing the transaction.
            datePicker?.showNow(supportFragmentManager, "LunarTimePickerDialog")
        }

        binding.u.setOnClickListener {
            ClickUtils.checkFastClick(it)

            // Checks run in a fixed order: login first, then non-empty date text, then access.
            // Only the last step reaches divine or the purchase screen.
            if (!UserUtils.isLogin(this)) {
                LoginNavigator.launch(this)
                return@setOnClickListener
            }

            if (binding.t.text.isNullOrEmpty()) {
                ToastUtils.show(this, getString(R.string.al_birthday_divination_select_birthday))
                return@setOnClickListener
            }

            // Users with access divine at once; others go to the purchase screen with request code
            // 999, which onActivityResult handles.
            if (UserManager.hasAccess(skuId)) {
                trackEvent("dayyuntx_huoqu_click", "dayyuntx")
                viewModel.divine(sex, solarDate!!)
            } else {
                trackEvent("dayyuntx_vip_click", "dayyuntx")
                startActivityForResult(BuyVipActivity.createIntent(this, skuId, true), 999)
            }
        }
    }

    private fun startPulseAnimation() {
        // Each axis scales from 0.98 to 1.02 and back. The set's 1000 ms duration overrides each
        // child's, giving a one-second pulse that repeats without end.
        val animX = ObjectAnimator.ofFloat(binding.u, "scaleX", 0.98f, 1.02f, 0.98f)
        animX.repeatCount = ObjectAnimator.INFINITE
        val animY = ObjectAnimator.ofFloat(binding.u, "scaleY", 0.98f, 1.02f, 0.98f)
        animY.repeatCount = ObjectAnimator.INFINITE

        val animSet = AnimatorSet()
        animSet.play(animX).with(animY)
        animSet.duration = 1000
        animSet.start()
    }

    private fun startFloatAnimation() {
        // g and h rotate in opposite directions over 8 s. Among the 3 s translations, j and n rise
        // 10 dp, l and m sink 10 dp, and k starts 10 dp down and returns.
        val aniBig1 = ObjectAnimator.ofFloat(binding.g, "rotation", 0f, 360f)
        aniBig1.repeatCount = ObjectAnimator.INFINITE
        aniBig1.duration = 8000

        val aniBig2 = ObjectAnimator.ofFloat(binding.h, "rotation", 360f, 0f)
        aniBig2.repeatCount = ObjectAnimator.INFINITE
        aniBig2.duration = 8000

        val aniSmall1 =
            ObjectAnimator.ofFloat(binding.j, "translationY", 0f, DensityUtils.dpToPx(this, -10f), 0f)
        aniSmall1.repeatCount = ObjectAnimator.INFINITE
        aniSmall1.duration = 3000

        val aniSmall2 =
            ObjectAnimator.ofFloat(binding.n, "translationY", 0f, DensityUtils.dpToPx(this, -10f), 0f)
        aniSmall2.repeatCount = ObjectAnimator.INFINITE
        aniSmall2.duration = 3000

        val aniSmall3 =
            ObjectAnimator.ofFloat(binding.k, "translationY", DensityUtils.dpToPx(this, 10f), 0f, DensityUtils.dpToPx(this, 10f))
        aniSmall3.repeatCount = ObjectAnimator.INFINITE
        aniSmall3.duration = 3000

        val aniSmall4 =
            ObjectAnimator.ofFloat(binding.l, "translationY", 0f, DensityUtils.dpToPx(this, 10f), 0f)
        aniSmall4.repeatCount = ObjectAnimator.INFINITE
        aniSmall4.duration = 3000

        val aniSmall5 =
            ObjectAnimator.ofFloat(binding.m, "translationY", 0f, DensityUtils.dpToPx(this, 10f), 0f)
        aniSmall5.repeatCount = ObjectAnimator.INFINITE
        aniSmall5.duration = 3000

        val animatorSet = AnimatorSet()
        animatorSet.play(aniBig1).with(aniBig2).with(aniSmall1).with(aniSmall2).with(aniSmall3)
            .with(aniSmall4).with(aniSmall5)
        // The set's interpolator applies to every child, so rotation speed stays constant instead
        // of easing at each turn.
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }

    /**
     * Access takes priority; without it, AppConfig2.isZhouyiApp chooses between two purchase
     * labels.
     */
    private fun updateButtonText() {
        val text =
            if (UserManager.hasAccess(skuId)) getString(R.string.al_daily_luck_btn_text)
            else if (!AppConfig2.isZhouyiApp()) getString(R.string.al_daily_luck_btn_vip_text)
            else getString(R.string.al_daily_zhouyi_luck_btn_vip_text)
        binding.u.text = text
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a successful return from request 999 refreshes the label. It does not start a
            // reading, so the user must tap again.
            resultCode == Activity.RESULT_OK && requestCode == 999 -> {
                updateButtonText()
            }
        }
    }
}
