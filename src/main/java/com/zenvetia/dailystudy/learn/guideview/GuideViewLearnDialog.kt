/*
 * Shows the first, bottom-anchored card of the LEARN guide, which only its two buttons can close.
 * On view creation it sets showLearnGuide in the activity-scoped GuideViewModel, so other screens
 * of the same activity see that the guide has appeared. "got it" stores a per-user done flag and
 * dismisses. "next" switches HomeActivity to the LEARN tab, then shows GuideViewCourseTypeDialog
 * with the model's guide type before dismissing this card.
 */
package com.zenvetia.dailystudy.learn.guideview

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import cache.CacheStore
import com.zenvetia.appttstudy.R
import com.zenvetia.appttstudy.databinding.HomeGuideLearnDialogBinding
import com.zenvetia.calligraphy.base.CustomSizeGravityDialog
import com.zenvetia.dailystudy.HomeActivity
import tab.TabType
import user.UserManager

/**
 * The first card of the LEARN-tab guide, over the home screen's tabs: "next" opens the LEARN tab
 * and the guide's next card (GuideViewCourseTypeDialog), "got it" ends the guide for this user.
 */
class GuideViewLearnDialog : CustomSizeGravityDialog(
    height = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity = Gravity.BOTTOM,
    cancelable = false,
    style = R.style.GuideViewLearnDialogStyle,
) {
    private lateinit var binding: HomeGuideLearnDialogBinding
    /**
     * Scoped to the activity, so this is the same instance that requestLearnGuide fills and that
     * other fragments of HomeActivity read.
     */
    private val guideViewModel: GuideViewModel by activityViewModels()

    companion object {
        fun newInstance() = GuideViewLearnDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeGuideLearnDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps do nothing; only gotit and btnNext close the card.
        isCancelable = false
        guideViewModel.showLearnGuide.value = true
        binding.gotit.setOnClickListener {
            // The key ends with the user id, so the flag marks the guide done only for the user
            // signed in now.
            CacheStore.putBoolean("home_learn_guide_flag_${UserManager.getInstance().getUserId()}", true)
            dismissAllowingStateLoss()
        }
        binding.btnNext.setOnClickListener {
            (activity as? HomeActivity)?.switchTab(TabType.LEARN)
            // The value is null while requestLearnGuide has not delivered a type yet, and the card
            // then falls back to GUIDE1.
            val type = guideViewModel.learnGuideType.value ?: LearnGuideType.GUIDE1
            // The next card goes on parentFragmentManager, not this dialog's child manager, so it
            // stays up after this dialog is dismissed.
            GuideViewCourseTypeDialog.newInstance(type).show(parentFragmentManager, "GuideViewCourseTypeDialog")
            dismissAllowingStateLoss()
        }
    }
}
