/*
 * A share dialog for the quiz result, anchored to the bottom of the screen. Each of its two
 * buttons sends the same title, invite text and URL through ShareUtils, asks the
 * QuizResultViewModel passed to newInstance to claim the reward, then closes the dialog. The view
 * model is kept only in a field, not in the arguments, so when it is null the share still goes out
 * but no reward is claimed. Size and gravity are applied in onStart, once the dialog window
 * exists, and the click handlers and cancel rules are set in onViewCreated.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.quiz

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenvetia.calligraphy.base.AppScopes
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.ShareUtils
import com.zenvetia.module.bbs.databinding.DialogQuizResultShareBinding
import com.zenvetia.appttstudy.R

class QuizResultShareDialog : DialogFragment() {
    private fun onPrimaryShareClick(view: View) {
        // Uses shareWebPage; the secondary button sends the same data through shareWebLink
        // instead.
        ShareUtils.shareWebPage(requireContext(), shareTitle, inviteText, shareUrl, null, 0)
        viewModel?.claimReward()
        // Dismissing with state loss allowed avoids an exception when the click arrives after the
        // fragment's state was saved.
        dismissAllowingStateLoss()
    }

    private fun onSecondaryShareClick(view: View) {
        ShareUtils.shareWebLink(requireContext(), shareTitle, inviteText, shareUrl, null)
        viewModel?.claimReward()
        dismissAllowingStateLoss()
    }

    private val shareUrl: String = DimenUtils.buildUrl("https://h5.example/#/app?appId=YOUR_APP_ID")
    private val shareTitle: String = AppScopes.getApplication().getString(R.string.QuizResultShareDialog_string_title)
    private val inviteText: String =
        AppScopes.getApplication().getString(R.string.QuizResultShareDialog_string_invite)

    private lateinit var binding: DialogQuizResultShareBinding

    private var viewModel: QuizResultViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.QuizShareDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogQuizResultShareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            params?.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The height is fixed at 110 dp, converted to pixels; for example, a density of
                // 3.0 gives 330 px.
                it.height = (DensityUtils.ScreenInfo.density() * 110).toInt()
                it.gravity = Gravity.BOTTOM
            }
            it.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.primaryShare.setOnClickListener(this::onPrimaryShareClick)
        binding.secondaryShare.setOnClickListener(this::onSecondaryShareClick)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
    }

    companion object {
        fun newInstance(viewModel: QuizResultViewModel) =
            QuizResultShareDialog().apply { this.viewModel = viewModel }
    }
}
