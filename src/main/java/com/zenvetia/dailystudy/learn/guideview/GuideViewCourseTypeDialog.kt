/*
 * Shows the class-type guide card, which leads into GuideViewCourseDialog, with a hint view that
 * swings sideways while the dialog is resumed. The LearnGuideType from newInstance sets the card's
 * top margin and selects the event code and page key for both buttons. gotit writes the per-user
 * seen flag and closes the guide. btnNext opens GuideViewCourseDialog with the same type without
 * writing the flag, so the sequence continues there. The animation starts in onResume and stops in
 * onPause.
 */
package com.zenvetia.dailystudy.learn.guideview

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.DialogGuideviewCourseTypeBinding
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import cache.CacheStore
import user.UserManager

/**
 * 指导卡片
 */
class GuideViewCourseTypeDialog: CustomSizeGravityDialog(height = ViewGroup.LayoutParams.WRAP_CONTENT, gravity = Gravity.TOP, cancelable = false, style = R.style.GuideViewLearnDialogStyle) {

    private lateinit var binding: DialogGuideviewCourseTypeBinding
    /**
     * Read lazily from the arguments set in newInstance. Missing or mistyped data yields NONE, for
     * which both buttons still work but send no tracking event.
     */
    private val guideType: LearnGuideType by lazy {
        arguments?.getSerializable("bundleData") as? LearnGuideType ?: LearnGuideType.NONE
    }

    companion object {
        fun newInstance(learnGuideType: LearnGuideType): GuideViewCourseTypeDialog {
            val fragment = GuideViewCourseTypeDialog()
            val bundle = Bundle()
            bundle.putSerializable("bundleData", learnGuideType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 设置视图
     */
    private fun setupViews() {
        // 设置顶部边距
        val cardParams = binding.typeLayout.layoutParams as ConstraintLayout.LayoutParams
        // GUIDE3 places the card 104dp from the top and other types 153dp, converted to pixels for
        // the screen density. The cast requires typeLayout's parent to be a ConstraintLayout.
        cardParams.topMargin = if(guideType == LearnGuideType.GUIDE3) DensityUtils.dp2px(context, 104f).toInt() else DensityUtils.dp2px(context, 153f).toInt()
        binding.typeLayout.layoutParams = cardParams

        // 设置点击监听器
        binding.gotit.setOnClickListener { onKnowClick(it) }
        binding.btnNext.setOnClickListener { onNextClick(it) }
    }

    /**
     * 知道了按钮点击事件
     */
    private fun onKnowClick(v: View) {
        AndroidUtils.trackViewClick(v)
        // The key includes the user id, so the flag is per account and is shared with the other
        // guide cards.
        CacheStore.putBoolean("home_learn_guide_flag_${UserManager.getInstance().getUserId()}", true)
        when (guideType) {
            LearnGuideType.GUIDE1->{
                EventTracker.trackClick(
                    eventCode = "click_know_2",
                    pageKey = "round_studypage",
                    buttonKey = "切班级类型")
            }
            LearnGuideType.GUIDE2->{
                EventTracker.trackClick(
                    eventCode = "click_know_3",
                    pageKey = "new_round_studypage",
                    buttonKey = "切班级类型")
            }
            LearnGuideType.GUIDE3->{
                EventTracker.trackClick(
                    eventCode = "click_know_5",
                    pageKey = "round_studypage_detail",
                    buttonKey = "切班级类型")
            }
            else -> {}
        }
        dismissAllowingStateLoss()
    }

    /**
     * 下一步点击事件
     */
    private fun onNextClick(v: View) {
        AndroidUtils.trackViewClick(v)
        // Passing guideType on keeps the next card's margin and tracking in the same flow. It is
        // shown on the same parent fragment manager before this dialog is dismissed.
        DialogUtils.showDialog(GuideViewCourseDialog.newInstance(guideType), parentFragmentManager, "GuideViewCourseDialog")

        // Next clicks use their own event codes, separate from the ones onKnowClick sends for the
        // same type.
        when (guideType) {
            LearnGuideType.GUIDE1->{
                EventTracker.trackClick(
                    eventCode = "click_next_2",
                    pageKey = "round_studypage",
                    buttonKey = "切班级类型")
            }
            LearnGuideType.GUIDE2->{
                EventTracker.trackClick(
                    eventCode = "click_next_3",
                    pageKey = "new_round_studypage",
                    buttonKey = "切班级类型")
            }
            LearnGuideType.GUIDE3->{
                EventTracker.trackClick(
                    eventCode = "click_next_5",
                    pageKey = "round_studypage_detail",
                    buttonKey = "切班级类型")
            }
            else -> {}
        }
        // dismissAllowingStateLoss avoids the exception dismiss would throw after the host has
        // saved its state.
        dismissAllowingStateLoss()
    }

    /**
     * 开始动画
     */
    private fun startTranslateAnimation() {
        stopAnimation()
        // Here the hint moves horizontally, from 15px left to 15px right in absolute pixels, with
        // y fixed and the direction reversing every 500ms.
        val translationAnim = TranslateAnimation(
            Animation.ABSOLUTE, -15f,
            Animation.ABSOLUTE, 15f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        )
        translationAnim.interpolator = AccelerateDecelerateInterpolator()
        translationAnim.repeatCount = Animation.INFINITE
        translationAnim.repeatMode = Animation.REVERSE
        translationAnim.duration = 500
        binding.slideHint.startAnimation(translationAnim)
    }

    /**
     * 停止动画
     */
    private fun stopAnimation() {
        binding.slideHint.clearAnimation()
    }

    /**
     * 创建视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogGuideviewCourseTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 暂停
     */
    override fun onPause() {
        super.onPause()
        stopAnimation()
    }

    /**
     * 恢复
     */
    override fun onResume() {
        super.onResume()
        // onResume follows onCreateView, so binding is set; startTranslateAnimation clears any
        // previous animation before starting a new one.
        startTranslateAnimation()
    }

    /**
     * 视图创建完成回调
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
