/*
 * Shows a deposit's title and amount in a bottom sheet and sends the user to the app's cashier
 * screen to pay it. newInstance packs the payment's order number, title and unpaid amount and the
 * course name into the arguments, and onCreateView reads them back; requireArguments throws
 * without them, so the sheet has to be made through newInstance. The pay button opens the cashier
 * with the order number and closes the sheet. onStart pins the window to the bottom at full width.
 */
package com.zenvetia.bf.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.util.PriceFormatter
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.bf.databinding.BfDialogAdvancePaymentBinding
import com.zenvetia.core.bean.PaymentEntity
import com.zenvetia.core.greendao.dao.CourseEntity
import com.zenvetia.appttstudy.R

/** The checkout of a deposit made in a room: what it is and costs; paying goes on at the app's cashier. */
class BFAdvancePaymentDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BfDialogAdvancePaymentBinding.inflate(inflater, container, false)
        val args = requireArguments()
        // The payment's item title wins; the course name shows only when that title is null.
        binding.tvTitle.text = args.getString("itemTitle") ?: args.getString("courseName")
        // getDouble returns 0.0 when the key is absent, so a missing amount still shows as a
        // formatted zero price.
        binding.tvAmount.text = getString(R.string.price_new_str1, PriceFormatter.formatPrice(args.getDouble("amount")))
        binding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        binding.btnPay.setOnClickListener {
            ARouter.getInstance().build("/mall/AppPayActivity")
                .withString("orderId", args.getString("orderNumber"))
                .withBoolean("isFromVideoPage", true)
                .navigation(requireContext())
            // Closes with state loss allowed, so the sheet still closes after the cashier screen
            // has opened and the activity may have saved its state.
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is built, so its bottom gravity and full-width
        // layout are set here in onStart.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        fun newInstance(payment: PaymentEntity, course: CourseEntity) = BFAdvancePaymentDialogFragment().apply {
            arguments = bundleOf(
                "orderNumber" to payment.orderNumber,
                "itemTitle" to payment.itemTitle,
                "amount" to payment.waitPaidAmount,
                "courseName" to course.courseName
            )
        }
    }
}
