/*
 * Shows the final course-list guide card, with a hint view that bobs up and down while the dialog
 * is resumed. Its only action writes the per-user guide flag, logs one fixed event and dismisses.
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
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.DialogGuideviewCourseListBinding
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import cache.CacheStore
import user.UserManager

/**
 * 指导卡片
 */
class GuideViewCourseListDialog: CustomSizeGravityDialog(height = ViewGroup.LayoutParams.WRAP_CONTENT, gravity = Gravity.TOP, cancelable = false, style = R.style.GuideViewLearnDialogStyle) {

    private lateinit var binding: DialogGuideviewCourseListBinding

    companion object {
        fun newInstance(): GuideViewCourseListDialog {
            return GuideViewCourseListDialog()
        }
    }

    /**
     * 知道了按钮点击事件
     */
    private fun onKnowClick(v: View) {
        AndroidUtils.trackViewClick(v)
        // Uses the same per-user key as the other guide cards, so finishing here ends the whole
        // guide sequence.
        CacheStore.putBoolean("home_learn_guide_flag_${UserManager.getInstance().getUserId()}", true)
        EventTracker.trackClick(
            eventCode = "click_know_5",
            pageKey = "round_studypage_detail",
            buttonKey = "上下滑动")
        dismissAllowingStateLoss()
    }

    /**
     * 开始动画
     */
    private fun startTranslateAnimation() {
        // Clearing first keeps a repeated onResume from stacking animations on the hint.
        stopAnimation()
        // ABSOLUTE values are pixels: x stays at 0 while y moves from 15px above to 15px below the
        // view's laid-out position.
        val translationAnim = TranslateAnimation(
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, -15f,
            Animation.ABSOLUTE, 15f
        )
        translationAnim.interpolator = AccelerateDecelerateInterpolator()
        // With REVERSE and INFINITE, each 500ms pass runs back the other way, so one full
        // up-and-down cycle takes a second and continues until cleared.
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
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        binding.btnKnow.setOnClickListener { onKnowClick(it) }
    }

    /**
     * 创建视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogGuideviewCourseListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 暂停
     */
    override fun onPause() {
        super.onPause()
        // Stopping on pause keeps the endless animation from running while the dialog is not in
        // the foreground; onResume starts a fresh one.
        stopAnimation()
    }

    /**
     * 恢复
     */
    override fun onResume() {
        super.onResume()
        startTranslateAnimation()
    }

    /**
     * 视图创建完成回调
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }
}
