/*
 * Builds the customer-service dialog in code rather than from a layout. It is a vertical
 * LinearLayout holding a centered title, a WeChat line and a service-hours line. Only the WeChat
 * line reacts to taps: it copies the id to the clipboard and shows a toast.
 */
package com.zenvetia.mall.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.appttstudy.R

/** How to reach the mall's customer service: its WeChat id (tap to copy) and service hours. */
class CustomerInfoDialog : DialogFragment() {

    companion object {
        /**
         * Takes no arguments; all text comes from string resources.
         */
        fun newInstance() = CustomerInfoDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val wechat = getString(R.string.mall_customer_wechat)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes raw pixels, not dp, so the spacing varies with screen density.
            setPadding(48, 40, 48, 40)
            addView(TextView(context).apply { setText(R.string.mall_customer_title); textSize = 16f; gravity = Gravity.CENTER })
            addView(TextView(context).apply {
                // The shown line formats the id into mall_customer_wechat_line, but a tap copies
                // only the bare id.
                text = getString(R.string.mall_customer_wechat_line, wechat)
                setPadding(0, 24, 0, 0)
                setOnClickListener {
                    AndroidUtils.copyToClipboard(context, wechat)
                    ToastUtils2.showToast(context, getString(R.string.daily_copy_sucess))
                }
            })
            // The hours line has no click listener and only displays a string resource.
            addView(TextView(context).apply { setText(R.string.mall_customer_hours); setPadding(0, 12, 0, 0) })
        }
    }
}
