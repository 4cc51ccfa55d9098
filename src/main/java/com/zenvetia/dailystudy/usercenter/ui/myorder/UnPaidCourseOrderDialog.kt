/*
 * Shows one unpaid course order, passed in its arguments, as a dialog that cannot be cancelled.
 * newInstance stores the order under "bundleData" and onViewCreated reads it back. Pay routes to
 * the payment page by order number, and close defers to the caller's close listener. Every
 * dismissal then ends in the finish listener; both listeners are plain fields set by the caller.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.zenvetia.appttstudy.R
import com.zenvetia.appttstudy.databinding.HomeUnpaidOrderDialogBinding

/**
 * "You have an unpaid order": the order's course and price; "pay" opens the order's payment, the
 * close button calls the close listener. The finish listener runs whenever the dialog goes away.
 */
class UnPaidCourseOrderDialog : DialogFragment() {
    private lateinit var binding: HomeUnpaidOrderDialogBinding
    private var onClose: (() -> Unit)? = null
    private var onFinish: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnFinishListener(listener: () -> Unit) {
        onFinish = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.commonDialogTheme)
        // Back and outside taps do not dismiss. Only pay, or close with no close listener set,
        // does.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeUnpaidOrderDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val order = requireArguments().getParcelable<UnPaidCourseOrderBean>("bundleData")
        binding.tvProductName.text = order?.productName
        // A missing order or price shows 0.0.
        binding.tvPrice.text = getString(R.string.home_unpaid_price, order?.payPrice ?: 0.0)
        Glide.with(this).load(order?.coverPic).into(binding.ivCover)
        binding.btnPay.setOnClickListener {
            ARouter.getInstance().build("/mall/AppPayActivity").withString("orderId", order?.orderNo).navigation(requireContext())
            dismissAllowingStateLoss()
        }
        // invoke() returns Unit, not null, so dismiss runs only when no close listener is set;
        // otherwise the dialog stays open unless the listener dismisses it.
        binding.ivClose.setOnClickListener { onClose?.invoke() ?: dismissAllowingStateLoss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after any dismissal, pay included.
        onFinish?.invoke()
    }

    companion object {
        fun newInstance(order: UnPaidCourseOrderBean) = UnPaidCourseOrderDialog().apply {
            arguments = bundleOf("bundleData" to order)
        }
    }
}
