/*
 * Shows a won prize: its name, validity period and formatted amount, all read from the entity that
 * create places in the fragment arguments. The close button only dismisses the dialog. The action
 * button dismisses it and then tells the hosting context that the prize was confirmed, if that
 * context is a DrawActionListener.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.PrizeWinDialogBinding
import com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity
import com.zenvetia.calligraphy.utils.AmountFormatter

class PrizeWinDialog : DialogFragment(R.layout.prize_win_dialog) {
    companion object Factory {
        fun create(entity: PrizeResultEntity?): PrizeWinDialog {
            return PrizeWinDialog().also {
                it.arguments = Bundle().apply { putParcelable("bundleData", entity) }
            }
        }
    }

    private val entity by lazy { arguments?.getParcelable<PrizeResultEntity>("bundleData") }
    private var binding: PrizeWinDialogBinding? = null
    /**
     * Usable only while the view exists, because onDestroyView clears binding.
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

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PrizeWinDialogBinding.bind(view)
        validBinding.f.text = entity?.name
        // Missing times become empty strings, so with no entity the period text is just "-".
        val startTime = entity?.validStartTime ?: ""
        val endTime = entity?.validEndTime ?: ""
        validBinding.i.text = "$startTime-$endTime"
        // The possibly null amount is passed to AmountFormatter unchanged.
        validBinding.e.text = AmountFormatter.format(entity?.amount)
        validBinding.d.setOnClickListener { onCloseClick(this@PrizeWinDialog) }
        validBinding.h.setOnClickListener { onActionClick(this@PrizeWinDialog) }

    }

    private fun onCloseClick(dialog: PrizeWinDialog) {
        dialog.dismiss()
    }

    private fun onActionClick(dialog: PrizeWinDialog) {
        dialog.dismiss()
        // A host that does not implement DrawActionListener gets no callback.
        when (dialog.context as? DrawActionListener) {
            is DrawActionListener -> (dialog.context as DrawActionListener).onPrizeConfirmed()
            else -> {}
        }
    }
}
