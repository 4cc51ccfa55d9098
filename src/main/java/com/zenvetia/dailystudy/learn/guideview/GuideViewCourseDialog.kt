/*
 * Shows a top-anchored, non-cancelable course guide card whose layout and buttons depend on the
 * LearnGuideType passed through newInstance. guideType is read lazily from the fragment arguments
 * and sets the card's top margin, whether the extra gotit button appears, and which tracking event
 * each click sends. For GUIDE3 the main button opens GuideViewCourseListDialog and closes this
 * card without writing the guide flag. Every other click writes a per-user cached flag and
 * dismisses. Views are touched only after onCreateView has assigned binding.
 */
package com.zenvetia.dailystudy.learn.guideview

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.DialogGuideviewCourseBinding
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
class GuideViewCourseDialog: CustomSizeGravityDialog(height = ViewGroup.LayoutParams.WRAP_CONTENT, gravity = Gravity.TOP, cancelable = false, style = R.style.GuideViewLearnDialogStyle) {

    private lateinit var binding: DialogGuideviewCourseBinding
    /**
     * Evaluated on first access, after newInstance has set the arguments. A missing bundle or a
     * value of another type falls back to NONE, which still writes the flag and dismisses but
     * sends no tracking event.
     */
    private val guideType: LearnGuideType by lazy {
        arguments?.getSerializable("bundleData") as? LearnGuideType ?: LearnGuideType.NONE
    }

    companion object {
        /**
         * Stores the type under the same key that guideType reads, so the fragment framework
         * restores it with the arguments on recreation.
         */
        fun newInstance(learnGuideType: LearnGuideType): GuideViewCourseDialog {
            val fragment = GuideViewCourseDialog()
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
        val cardParams = binding.courseLayout.layoutParams as ConstraintLayout.LayoutParams
        // GUIDE3 places the card 154dp from the top and all other types 214dp, converted to pixels
        // for the screen density; for example, 154dp is 462px at density 3. The cast requires
        // courseLayout's parent to be a ConstraintLayout.
        cardParams.topMargin = if(guideType == LearnGuideType.GUIDE3) DensityUtils.dp2px(context, 154f).toInt() else DensityUtils.dp2px(context, 214f).toInt()
        binding.courseLayout.layoutParams = cardParams

        // 设置点击监听器
        binding.gotit.setOnClickListener { onGotItClick(it) }
        
        // 根据状态配置按钮
        if (guideType == LearnGuideType.GUIDE3) {
            // Only GUIDE3 offers both actions: gotit ends the guide, while btnKnow moves on to the
            // next card.
            binding.gotit.visibility = View.VISIBLE
            binding.btnKnow.text = "下一步"
            binding.btnKnow.setOnClickListener { onNextClick(it) }
        } else {
            // With no next step, gotit is hidden and btnKnow finishes the guide exactly as gotit
            // would.
            binding.gotit.visibility = View.GONE
            binding.btnKnow.text = "知道了"
            binding.btnKnow.setOnClickListener { onKnowClick(it) }
        }
    }

    /**
     * 我知道了点击事件
     */
    private fun onGotItClick(v: View) {
        AndroidUtils.trackViewClick(v)
        // The key includes the current user id, so each account keeps its own seen flag.
        CacheStore.putBoolean("home_learn_guide_flag_${UserManager.getInstance().getUserId()}", true)
        // Each type maps to its own event code and page key; NONE sends nothing.
        when (guideType) {
            LearnGuideType.GUIDE1->{
                EventTracker.trackClick(
                    eventCode = "click_know_2",
                    pageKey = "round_studypage",
                    buttonKey = "课程卡片")
            }
            LearnGuideType.GUIDE2->{
                EventTracker.trackClick(
                    eventCode = "click_know_3",
                    pageKey = "new_round_studypage",
                    buttonKey = "课程卡片")
            }
            LearnGuideType.GUIDE3->{
                EventTracker.trackClick(
                    eventCode = "click_know_5",
                    pageKey = "round_studypage_detail",
                    buttonKey = "课程卡片")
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
        // The next card is shown on the same parent fragment manager before this one dismisses. No
        // seen flag is written here because GuideViewCourseListDialog writes it.
        DialogUtils.showDialog(GuideViewCourseListDialog.newInstance(), parentFragmentManager, "GuideViewCourseListDialog")
        EventTracker.trackClick(
            eventCode = "click_next_5",
            pageKey = "round_studypage_detail",
            buttonKey = "课程卡片")
        // dismissAllowingStateLoss does not throw if the host has already saved its state, which
        // dismiss would.
        dismissAllowingStateLoss()
    }

    /**
     * 知道了按钮点击事件
     */
    private fun onKnowClick(v: View) {
        AndroidUtils.trackViewClick(v)
        CacheStore.putBoolean("home_learn_guide_flag_${UserManager.getInstance().getUserId()}", true)
        when (guideType) {
            LearnGuideType.GUIDE1->{
                EventTracker.trackClick(
                    eventCode = "click_know_2",
                    pageKey = "round_studypage",
                    buttonKey = "课程卡片")
            }
            LearnGuideType.GUIDE2->{
                EventTracker.trackClick(
                    eventCode = "click_know_3",
                    pageKey = "new_round_studypage",
                    buttonKey = "课程卡片")
            }
            LearnGuideType.GUIDE3->{
                EventTracker.trackClick(
                    eventCode = "click_know_5",
                    pageKey = "round_studypage_detail",
                    buttonKey = "课程卡片")
            }
            else -> {}
        }
        dismissAllowingStateLoss()
    }

    /**
     * 创建视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogGuideviewCourseBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 视图创建完成回调
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is initialized when setupViews reads it.
        setupViews()
    }
}
