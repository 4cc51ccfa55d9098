/*
 * Shows the no-prize result of a draw and turns its main button into the next step. While draws
 * remain, the button offers a free redraw; when the balance covers the rule, it offers a redraw
 * paid with integral; otherwise it leads to earning integral. The entity travels through the
 * fragment arguments. Each main-button click dismisses the dialog before calling back the hosting
 * context, if that context implements DrawActionListener.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.PrizeLoseDialogBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.usercenter.entity.PrizeCountEntity

class PrizeLoseDialog : DialogFragment(R.layout.prize_lose_dialog) {
    companion object Factory {
        /**
         * Puts the possibly null entity in the arguments so it is restored with the fragment; a
         * null entity makes every check below fall back to its default.
         */
        fun create(entity: PrizeCountEntity?): PrizeLoseDialog {
            return PrizeLoseDialog().also {
                it.arguments = Bundle().apply { putParcelable("bundleData", entity) }
            }
        }
    }

    private val entity by lazy { arguments?.getParcelable<PrizeCountEntity>("bundleData") }
    private var binding: PrizeLoseDialogBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; outside that window the !! throws.
     */
    private val validBinding get() = binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.commonDialogTheme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PrizeLoseDialogBinding.bind(view)
        // Zero or missing remaining draws means no free draw: a balance of 120 against a rule of
        // 100 offers a paid redraw, while a balance of 80 offers earning integral instead.
        if ((entity?.totalTimes ?: 0) == 0) {
            // 所欲须够兑换
            if ((entity?.userIntegral ?: 0) >= (entity?.integralRule ?: 100)) {
                val content = getString(
                    R.string.al_lottery_again_use_integral,
                    entity?.integralRule ?: 100
                )
                validBinding.d.text = content
                validBinding.d.setOnClickListener {
                    dismissAndInvoke(this@PrizeLoseDialog) {
                        // The callback runs after dismiss, and a host that is not a
                        // DrawActionListener gets no call.
                        when (context as? DrawActionListener) {
                            is DrawActionListener -> (context as DrawActionListener).onLottery(1)
                            else -> {}
                        }
                    }
                    EventTracker.track(
                        "drawPage_drawButton_two_click",
                        "drawpage"
                    )
                }
            } else {
                val content = getString(R.string.al_earn_integral)
                validBinding.d.text = content
                validBinding.d.setOnClickListener {
                    dismissAndInvoke(this@PrizeLoseDialog) {
                        when (context as? DrawActionListener) {
                            is DrawActionListener -> (context as DrawActionListener).onEarnIntegral()
                            else -> {}
                        }
                    }
                }
            }
        } else {
            val content = getString(R.string.al_lottery_again)
            validBinding.d.text = content
            validBinding.d.setOnClickListener {
                dismissAndInvoke(this@PrizeLoseDialog) {
                    when (context as? DrawActionListener) {
                        is DrawActionListener -> (context as DrawActionListener).onLottery(0)
                        else -> {}
                    }
                }
            }
            EventTracker.track(
                "drawPage_drawButton_three_click",
                "drawpage"
            )
        }
        validBinding.c.setOnClickListener { onCloseClick(this@PrizeLoseDialog) }

    }

    private fun onCloseClick(dialog: PrizeLoseDialog) {
        dialog.dismiss()
    }

    private fun dismissAndInvoke(dialog: PrizeLoseDialog, invoke: () -> Unit) {
        dialog.dismiss()
        invoke()
    }
}
