/*
 * Dialog that shows a value passed through its arguments and offers two clickable actions.
 * newInstance stores the confirm callback, and setBundleData must be called before the dialog is
 * shown so that setupViews, run from onViewCreated, can read it. One action dismisses the dialog
 * and then calls the dismiss callback. The other logs an event and passes the dialog to the
 * confirm callback, which decides whether to dismiss it. The callbacks are plain fields, so a
 * dialog recreated by the system keeps its text but loses them.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.module.dailylogic.databinding.DialogVipCouponBinding
import com.zenvetia.appttstudy.R

class VipCouponDialog : DialogFragment() {

    private lateinit var binding: DialogVipCouponBinding
    private var confirmListener: ((dialog: VipCouponDialog) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    companion object {
        fun newInstance(listener: ((dialog: VipCouponDialog) -> Unit)?): VipCouponDialog {
            val dialog = VipCouponDialog()
            dialog.confirmListener = listener
            return dialog
        }
    }

    /**
     * 显示的数据
     * @param value String
     */
    fun setBundleData(value: String) {
        // Replaces the whole arguments bundle, so the value survives recreation, unlike the
        // callback fields.
        arguments = Bundle().also {
            it.putString("bundleData", value)
        }
    }

    /**
     * 处理view逻辑
     */
    private fun setupViews() {
        binding.c.setOnClickListener {
            // Allows dismissal even after state is saved, so the dialog's dismissed state may not
            // be restored.
            dismissAllowingStateLoss()
            dismissListener?.invoke()
        }

        binding.g.setOnClickListener {
            EventTracker.trackEvent("getmember_btn_click","memberpage_popup")
            // The dialog stays open unless the callback dismisses it.
            confirmListener?.invoke(this)
        }

        //数字
        arguments?.getString("bundleData").let {
            // let is called without a null check, so a missing value sets empty text and still
            // falls through to the size rule.
            binding.d.text = it
            //大于4位文字比例不一样
            val textSize = if((it?.length?:0)>4) 30f else 36f
            // A length of 4 or less, including null, gives 36dp; "1000" gets 36dp and "12345" gets
            // 30dp.
            binding.d.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses attach false because DialogFragment places the returned view inside its dialog.
        binding = DialogVipCouponBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fires every time the view is created, including after recreation.
        EventTracker.trackEvent("show","memberpage_popup")
        setupViews()
    }
}
