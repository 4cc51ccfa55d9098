/*
 * Shows the integral earned by a sign-in: it reads the score as an Int under "bundleData" in the
 * arguments and formats it into a string resource, and its button only dismisses the dialog.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.SignInSuccessDialogBinding

/**
 * 签到成功
 **/
class SignInSuccessDialog : DialogFragment() {
    private var binding: SignInSuccessDialogBinding? = null
    private val validBinding get() = binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.commonDialogTheme)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating through the binding and returning its root ties the view to binding, which
        // onDestroyView clears.
        binding = SignInSuccessDialogBinding.inflate(inflater, container, false)
        return validBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments and a missing key both yield 0, so the dialog then shows a score of 0.
        val score = arguments?.getInt("bundleData", 0) ?: 0
        validBinding.c.text = getString(R.string.integral_sign_in_dialog_score, score)
        validBinding.b.setOnClickListener { onCloseClick(this@SignInSuccessDialog) }
    }

    private fun onCloseClick(dialog: SignInSuccessDialog) {
        dialog.dismiss()
    }
}
