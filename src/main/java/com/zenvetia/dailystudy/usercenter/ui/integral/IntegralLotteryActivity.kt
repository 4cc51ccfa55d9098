/*
 * Runs a points lottery screen built around a slot machine view. On creation it loads the prize
 * list and the remaining draw counts from IntegralViewModel, fills the machine with prize images
 * and starts a looping notice marquee. A draw tap or the onLottery dialog callback asks the view
 * model for a draw, and the result observer stores the result, refreshes the count and spins the
 * machine. When the spin ends, a win or lose dialog is built from the stored prizeResult and
 * prizeCount. The light and marquee animations are stopped in onDestroy.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.zenvetia.appblogic.databinding.ActivityIntegralLotteryBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.HomeActivity
import com.zenvetia.dailystudy.usercenter.entity.PrizeCountEntity
import com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity
import app.util.ClickUtils
import app.util.DensityUtils
import app.util.ToastUtils
import com.zenvetia.appttstudy.R
import tab.TabType
import kotlinx.coroutines.launch

class IntegralLotteryActivity : BaseActivity(), DrawActionListener {

    private lateinit var binding: ActivityIntegralLotteryBinding
    private val lightAnimation by lazy { AnimationDrawable() }
    private val viewModel: IntegralViewModel by viewModels()
    /**
     * Holds the latest count and draw result, which the spin-finished listener and the dialogs
     * read later; both stay null until the first emission.
     */
    private var prizeCount: PrizeCountEntity? = null
    private var prizeResult: PrizeResultEntity? = null
    /**
     * Both animators are kept so stopMarqueeAnimation can cancel the loop from outside
     * startMarqueeAnimation.
     */
    private var marqueeOut: ObjectAnimator? = null
    private var marqueeIn: ObjectAnimator? = null

    override fun onTitleBackClick() {
        setResult(RESULT_OK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityIntegralLotteryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The layout is set before super.onCreate, so whatever BaseActivity does in onCreate
        // already sees this content.
        super.onCreate(savedInstanceState)

        headerView.setBackgroundColor(Color.TRANSPARENT)
        setTitleText(getString(R.string.al_lottery))
        initSlotMachine()
        observeViewModel()
        bindListeners()
        trackEvent("drawPage_view", "drawpage")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (lightAnimation.isRunning) {
            lightAnimation.stop()
        }
        stopMarqueeAnimation()
    }

    private fun initSlotMachine() {
        startLightAnimation()
        clipViewRounded(binding.slotMachineView, 18)
    }

    private fun observeViewModel() {
        viewModel.prizeListData().observe(this) {
            // 奖品列表
            if (it != null && it.isNotEmpty()) {
                startMarqueeAnimation()
                // indexOfFirst yields -1 when no item has that type; for a list [coupon, iphone,
                // rice_cooker] the positions passed are 2, 1, 0.
                binding.slotMachineView.setPositions(
                    it.indexOfFirst { item -> item.type == "rice_cooker" },
                    it.indexOfFirst { item -> item.type == "iphone" },
                    it.indexOfFirst { item -> item.type == "coupon" })
                val prizeUrls = mutableListOf<String>()
                it.forEach { item ->
                    prizeUrls.add(item.pics ?: "")
                }
                if (prizeUrls.isNotEmpty()) {
                    // Image loading suspends, so the machine and its mask are shown only after the
                    // pictures are ready.
                    lifecycleScope.launch {
                        val prizes = viewModel.loadPrizeImages(this@IntegralLotteryActivity, prizeUrls)
                        binding.slotMachineView.visibility = View.VISIBLE
                        binding.ivMask.visibility = View.VISIBLE
                        binding.slotMachineView.setPictures(prizes)
                    }
                }
            } else {
                ToastUtils.show(this, getString(R.string.al_get_prize_list_failed))
            }
        }
        viewModel.prizeCountData().observe(this) {
            if (it != null) {
                prizeCount = it
                updateTimesText()
            }
        }
        viewModel.prizeResultData().observe(this) {
            if (it != null) {
                prizeResult = it
                lifecycleScope.launch {
                    // The count is refreshed before spinning, but the counter texts change only in
                    // onSpinFinished, after the animation. If value is null, prizeCount becomes
                    // null and the texts fall back to their defaults.
                    prizeCount = viewModel.requestPrizeCount().value

                    // Only isWin == 1 is treated as a win, both here and when the dialog is
                    // chosen.
                    binding.slotMachineView.startSpin(it.isWin == 1)
                }

            } else {
                ToastUtils.show(this, getString(R.string.al_a_little_problem))
            }
        }
        // Loads start only after all three observers are registered, so no emission is missed.
        viewModel.loadPrizeList()
        viewModel.loadPrizeCount()
    }

    private fun openHomeTab(tab: TabType) {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtras(
            bundleOf(
                "isSwitchTab" to true,
                "targetIndex" to tab.ordinal
            )
        )
        startActivity(intent)
    }

    private fun trackEvent(event: String, page: String) {
        EventTracker.track(event, page)
    }

    private fun bindListeners() {
        binding.slotMachineView.setOnScrollListener(object : SlotMachineView.OnSpinFinishedListener {
            // The index reported by the view is ignored, and the dialog depends only on the stored
            // prizeResult.
            override fun onSpinFinished(index: Int) {
                updateTimesText()
                if (prizeResult?.isWin == 1) {
                    PrizeWinDialog
                        .create(prizeResult)
                        .showNow(supportFragmentManager, "PrizeWinDialog")
                } else {
                    PrizeLoseDialog
                        .create(prizeCount)
                        .showNow(supportFragmentManager, "PrizeLoseDialog")
                }
            }
        })
        binding.myPrize.setOnClickListener {
            trackEvent("drawPage_award_click", "drawpage")
            startActivity(Intent(this, MyPrizeActivity::class.java))
        }
        binding.btnDraw.setOnClickListener {
            ClickUtils.preventFastClick(it)
            trackEvent("drawPage_draw_click", "drawpage")
            // Taps during a spin are ignored. With zero or unknown draws left, the purchase dialog
            // opens instead of a draw.
            if (!binding.slotMachineView.isSpinning()) {
                if ((prizeCount?.totalTimes ?: 0) == 0) {
                    IntegralLotteryDialog
                        .newInstance(prizeCount)
                        .showNow(supportFragmentManager, "IntegralLotteryDialog")
                } else {
                    viewModel.drawPrize(0)
                }
            }
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

    private fun startLightAnimation() {
        ResourcesCompat.getDrawable(resources, R.drawable.light_1, null)?.let {
            lightAnimation.addFrame(it, 300)
        }
        ResourcesCompat.getDrawable(resources, R.drawable.light_2, null)?.let {
            lightAnimation.addFrame(it, 300)
        }
        // The two frames loop at 300 ms each, giving a 600 ms blink cycle until onDestroy stops
        // it.
        lightAnimation.isOneShot = false
        binding.ivLight.setImageDrawable(lightAnimation)
        lightAnimation.start()
    }

    private fun stopMarqueeAnimation() {
        // Listeners are removed first because cancel also triggers onAnimationEnd, which would
        // otherwise restart the loop.
        marqueeOut?.removeAllListeners()
        marqueeOut?.cancel()
        marqueeIn?.cancel()
    }

    private fun startMarqueeAnimation() {
        // Stopping first keeps repeated prize-list emissions from stacking several marquee loops
        // on the same view.
        stopMarqueeAnimation()
        binding.tvNotice.text = PrizeNoticeText.buildNoticeText()
        val animOut = ObjectAnimator.ofFloat(
            binding.tvNotice,
            "translationY",
            0f,
            -DensityUtils.dpToPx(this, 20f)
        ).apply {
            duration = 300
            interpolator = LinearInterpolator()
            // The notice rests for 2000 ms, then slides up 20 dp in 300 ms. On end, the new text
            // slides in from 20 dp below while animOut restarts with its 2000 ms delay, so each
            // notice sits still for about 1700 ms.
            startDelay = 2000
        }

        val animIn = ObjectAnimator.ofFloat(
            binding.tvNotice,
            "translationY",
            DensityUtils.dpToPx(this, 20f),
            0f
        ).apply {
            duration = 300
        }
        animOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                binding.tvNotice.text = PrizeNoticeText.buildNoticeText()
                animIn.start()
                animOut.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        marqueeOut = animOut
        marqueeIn = animIn
        animOut.start()
    }

    private fun updateTimesText() {
        // When no count is known, the texts show "1" VIP draw and "0" total draws.
        binding.tvVipTimes.text = "${prizeCount?.vipTimes ?: "1"}"
        binding.tvTotalTimes.text = "${prizeCount?.totalTimes ?: "0"}"
    }

    private fun clipViewRounded(view: View, cornerRadius: Int) {
        view.clipToOutline = true
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(target: View?, outline: Outline?) {
                // The rectangle follows the view's current size, and the radius is converted from
                // dp, which is 18 dp for the slot machine.
                outline?.setRoundRect(
                    0,
                    0,
                    target?.width ?: 0,
                    target?.height ?: 0,
                    DensityUtils.dpToPx(this@IntegralLotteryActivity, cornerRadius)
                        .toFloat()
                )
            }
        }
    }

    override fun onPrizeConfirmed() {
        trackEvent("drawPage_useXuefen_click", "drawpage")
        val couponUsage = prizeResult?.couponUsage
        // Only the COURSE_ALL and COURSE_SKU usages open the course tab. Any other usage is
        // tracked and does nothing more.
        if (couponUsage == "COURSE_ALL" || couponUsage == "COURSE_SKU") {
            openHomeTab(TabType.QUALITY_COURSE)
        }
    }

    override fun onEarnIntegral() {
        trackEvent("drawPage_makeXuefen_click", "drawpage")
        val intent = Intent(this, IntegralActivity::class.java)
        // CLEAR_TOP with NEW_TASK brings IntegralActivity forward, and this screen finishes right
        // after.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun onLottery(timesType: Int) {
        // Same spin guard as the draw button, but the remaining count is not checked here, and the
        // caller's timesType is passed through.
        if (!binding.slotMachineView.isSpinning()) {
            viewModel.drawPrize(timesType)
        }
    }
}
