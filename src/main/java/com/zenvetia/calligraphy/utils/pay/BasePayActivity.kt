package com.zenvetia.calligraphy.utils.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zenvetia.core.ui.base.BaseActivity

/**
 * Base of the screens that start payments (VIP purchase, activity pages, H5 pay). While the screen
 * exists it receives the pay result that the WeChat pay entry broadcasts (WXPayEntryActivity and
 * PayLauncher's failure path: extra "bundleData" true when paid, "bundleDataExt1" the order's
 * extData) and hands it to [onPayResult]; a paid result first calls [setResultOk].
 * A screen may put its own title bar layout ([getToolbarLayoutId]) in place of the default one and
 * bind its views in [bindToolbarViews]; [initViews] runs once the screen is created.
 */
open class BasePayActivity : BaseActivity() {

    private val payResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.getBooleanExtra("bundleData", false) == true) setResultOk()
            onPayResult(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ContextCompat.registerReceiver(
            this, payResultReceiver, IntentFilter(ACTION_PAY_RESULT), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        unregisterReceiver(payResultReceiver)
        super.onDestroy()
    }

    /** The result of a payment started from this screen. */
    protected open fun onPayResult(context: Context?, intent: Intent?) {}

    open fun initViews() {}

    /** Called when a payment succeeded; screens that report it to their caller set their result here. */
    open fun setResultOk() {}

    /** A layout for the title bar in place of the default one; 0 keeps the default. */
    protected open fun getToolbarLayoutId(): Int = 0

    protected open fun bindToolbarViews() {}

    override fun setupHeader(headerView: View?) {
        val layout = getToolbarLayoutId()
        if (layout == 0 || headerView !is ViewGroup) return
        headerView.removeAllViews()
        layoutInflater.inflate(layout, headerView, true)
        headerView.findViewById<View>(com.zenvetia.appttstudy.R.id.actionbarButtonBack)?.setOnClickListener { onBackIconClick() }
        headerView.visibility = View.VISIBLE
        bindToolbarViews()
    }

    companion object {
        const val ACTION_PAY_RESULT = "com.zenvetia.app.ACTION_PAY_RESULT"
    }
}
