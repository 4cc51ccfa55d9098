/*
 * Collects a gender and a birth date and hour, then submits them along with year, day and hour
 * pillars that ZhouYiCalculator computes from the same date array. onCreate builds the view,
 * starts the decorative animations and subscribes to the view model's LiveData. Only after that
 * does it wire the click handlers, so each request a click sends through the view model reaches an
 * observer that is already attached. The gender field and viewModel.dateData are the shared state:
 * the picker, the submit handler and the result navigation all read them. Opening records and
 * submitting both require login, while sharing does not check it.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.activity.viewModels
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityBirthdayDivinationBinding
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.core.ui.base.BaseActivity
import app.util.ClickUtils
import app.util.ToastUtils
import app.util.UserUtils
import login.LoginNavigator
import java.util.Calendar

/**
 * 生辰八字算法页面
 */
class BirthdayDivinationActivity : BaseActivity() {

    private lateinit var binding: ActivityBirthdayDivinationBinding
    private val viewModel by viewModels<ZhouYiViewModel>()
    /**
     * Read once on first use. It falls back to 0 when the launching intent carries no "skuId"
     * extra, and is passed unchanged to the result and record pages.
     */
    private val skuId: Int by lazy {
        intent?.getIntExtra("skuId", 0) ?: 0
    }

    private var timePickerDialog: LunarTimePickerDialog? = null
    /**
     * Only the gender radio group listener changes this. Submit turns it into "male" or "female",
     * while the result page receives the raw 0 or 1 as it stands when the result arrives.
     */
    private var gender = 0 // 0=男, 1=女

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityBirthdayDivinationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.birthday_divination_title))
        setupViews()
        observeViewModel()
        bindListeners()
        trackEvent("show_bazi_tianxie","bazi")
    }

    private fun setupViews() {
        startRotateAnimations()
        startScaleAnimations()
        // The share button stays visible unless this is the Zhouyi app with forum forwarding
        // turned off.
        if (AppConfig.isZhouyiApp() && !AppConfig.isShowBbsForward) {
            binding.btnShare.visibility = View.GONE
        }
    }

    private fun startRotateAnimations() {
        // The outer and inner rings turn clockwise from 0 to 360 degrees, and the middle ring
        // turns the opposite way, giving counter-rotating layers.
        val rotateAnimOuter = ObjectAnimator.ofFloat(binding.ivRotateOuter, "rotation", 0f, 360f).apply {
            repeatCount = ValueAnimator.INFINITE
        }
        val rotateAnimMiddle = ObjectAnimator.ofFloat(binding.ivRotateMiddle, "rotation", 360f, 0f).apply {
            repeatCount = ValueAnimator.INFINITE
        }
        val rotateAnimInner = ObjectAnimator.ofFloat(binding.ivRotateInner, "rotation", 0f, 360f).apply {
            repeatCount = ValueAnimator.INFINITE
        }

        // The set's duration and linear interpolator are applied to all three children. Each ring
        // therefore makes one full turn every 8 seconds at constant speed, repeating forever.
        AnimatorSet().apply {
            play(rotateAnimOuter).with(rotateAnimMiddle).with(rotateAnimInner)
            interpolator = LinearInterpolator()
            duration = 8000L
            start()
        }
    }

    private fun startScaleAnimations() {
        // Both axes pulse from 98% to 102% and back within each 1 second cycle, so the button
        // breathes around its normal size.
        val scaleAnimX = ObjectAnimator.ofFloat(binding.btnSubmit, "scaleX", 0.98f, 1.02f, 0.98f).apply {
            repeatCount = ValueAnimator.INFINITE
        }
        val scaleAnimY = ObjectAnimator.ofFloat(binding.btnSubmit, "scaleY", 0.98f, 1.02f, 0.98f).apply {
            repeatCount = ValueAnimator.INFINITE
        }

        AnimatorSet().apply {
            play(scaleAnimX).with(scaleAnimY)
            duration = 1000L
            start()
        }
    }

    private fun observeViewModel() {
        viewModel.birthdayText.observe(this) { text ->
            binding.tvBirthday.setText(text)
        }

        // A non-null result opens the result page with the current date array; null means the
        // submission failed, and only a toast is shown.
        viewModel.resultData.observe(this) { dto ->
            if (dto != null) {
                val intent = BirthdayDivinationResultActivity.buildIntent(
                    this,
                    skuId,
                    dto,
                    gender,
                    viewModel.dateData.value!!
                )
                startActivity(intent)
            } else {
                ToastUtils.show(this, getString(R.string.al_birthday_divination_submit_failed))
            }
        }

        // This fires after the share button calls requestSharePagePath. A null result shows a
        // share-failed toast instead of opening the share sheet.
        viewModel.getSharePagePath().observe(this) { result ->
            if (result != null) {
                val imgUrl = result?.imageUrl ?: ""
                val path = result?.pagePath ?: ""
                val url = result?.imageUrl ?: ""
                val title = getString(R.string.al_birthday_divination_share_title)
                val desc = getString(R.string.al_birthday_divination_share_title)
                val coverBitmap = BitmapFactory.decodeResource(resources, R.drawable.birthday_divination_share_cover)
                ShareUtils.share(this, imgUrl, path, url, title, desc, coverBitmap)
            } else {
                ToastUtils.show(this, getString(R.string.al_birthday_divination_shared_failed))
            }
        }
    }

    private fun trackEvent(eventId: String, eventGroup: String) {
        EventTracker.track(eventId, eventGroup)
    }

    private fun bindListeners() {
        binding.tvRecord.setOnClickListener {
            trackEvent("bazi_cesuanjilu_click", "bazi")
            if(!UserUtils.isLogin(this)){
                LoginNavigator.navigateToLogin(this)
                return@setOnClickListener
            }
            val intent = BirthdayDivinationRecordActivity.newIntent(this, skuId)
            startActivity(intent)
        }

        binding.btnShare.setOnClickListener {
            trackEvent("bazi_share_click", "bazi")
            ClickUtils.checkClick(it)
            viewModel.requestSharePagePath("community:zhouyi:eightCalculation", "/calculation-page/index/index", "bazi-APP")
        }

        // Any id other than the two radio buttons leaves gender unchanged.
        binding.rgGender.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_man -> gender = 0
                R.id.rb_woman -> gender = 1
            }
        }

        binding.tvBirthday.setOnClickListener {
            // 防止重复弹出Dialog
            if (timePickerDialog?.isVisible == true) return@setOnClickListener

            val dateData = viewModel.dateData.value
            // Reopens the picker at the last chosen date. dateData holds year, 1-based month, day
            // and hour, so [1990, 5, 12, 8] becomes 12 May 1990 08:00 with Calendar month index 4.
            // With no date yet, the picker starts at 1 January 1990, 23:00.
            val calendar = if (dateData != null) {
                Calendar.getInstance().apply {
                    set(dateData[0], dateData[1] - 1, dateData[2], dateData[3], 0)
                }
            } else {
                Calendar.getInstance().apply {
                    set(1990, 0, 1, 23, 0)
                }
            }

            timePickerDialog = LunarTimePickerDialog.newInstance(
                calendar,
                viewModel.lunarData.value!!
            )
            timePickerDialog?.showNow(supportFragmentManager, "LunarTimePickerDialog")
        }

        binding.btnSubmit.setOnClickListener {
            trackEvent("bazi_cesuan_click", "bazi")
            ClickUtils.checkClick(it)
            // 检查登录状态
            if (!UserUtils.isLogin(this)) {
                LoginNavigator.navigateToLogin(this)
                return@setOnClickListener
            }

            // 校验生日
            val birthdayText = binding.tvBirthday.text
            // On this screen the field is filled only through the birthdayText observer. While it
            // is empty, the submission stops here, before dateData is read.
            if (birthdayText.isNullOrEmpty()) {
                ToastUtils.show(this, getString(R.string.al_birthday_divination_select_birthday))
                return@setOnClickListener
            }

            // This local string shadows the gender field; 0 maps to "male" and any other value to
            // "female".
            val gender = if (this.gender == 0) "male" else "female"
            val date = viewModel.dateData.value!!

            // All three pillars are derived from the same date array that is sent, so the
            // submitted pillars always match the submitted date.
            viewModel.submitBirthday(
                gender,
                date,
                yearPillar = ZhouYiCalculator.yearPillar(date),
                dayPillar = ZhouYiCalculator.dayPillar(date),
                hourPillar = ZhouYiCalculator.hourPillar(date)
            )
        }
    }

    companion object
}
