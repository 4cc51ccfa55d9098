/*
 * Reads a PrizeCountEntity from its arguments and builds one action button from it. A tap calls
 * back to the host through DrawActionListener. Each button dismisses the dialog before any
 * callback runs.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zenvetia.appblogic.databinding.DialogIntegralLotteryBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.entity.PrizeCountEntity

/**
 * Shown when no free draw is left: one more draw for points when the user has enough, else a way
 * to earn points. The host activity hears the choice as a [DrawActionListener].
 */
class IntegralLotteryDialog : DialogFragment(R.layout.dialog_integral_lottery) {
    companion object {
        fun newInstance(entity: PrizeCountEntity?) = IntegralLotteryDialog().apply {
            arguments = bundleOf("bundleData" to entity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog itself is created, so the theme applies.
        setStyle(STYLE_NORMAL, R.style.commonDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogIntegralLotteryBinding.bind(view)
        val entity = arguments?.getParcelable<PrizeCountEntity>("bundleData")
        // When the entity or a field is missing, a draw costs 100 points and the user has 0.
        val rule = entity?.integralRule ?: 100
        val points = entity?.userIntegral ?: 0
        binding.tvContent.text = getString(R.string.find_lottery_no_times, points)
        // If the host does not implement DrawActionListener, the buttons only dismiss.
        val listener = context as? DrawActionListener
        // E.g. rule 100 with 150 points offers a draw for 100 points and calls onLottery(1), while
        // 80 points offers a way to earn points instead.
        if (points >= rule) {
            binding.btnAction.text = getString(R.string.al_lottery_again_use_integral, rule)
            binding.btnAction.setOnClickListener {
                dismiss()
                listener?.onLottery(1)
            }
        } else {
            binding.btnAction.text = getString(R.string.al_earn_integral)
            binding.btnAction.setOnClickListener {
                dismiss()
                listener?.onEarnIntegral()
            }
        }
        binding.ivClose.setOnClickListener { dismiss() }
    }
}
