/*
 * Shows the result screen after a payment. On create it builds the highlighted explanation texts,
 * reads orderNumber and itemNo from the launching intent and asks the presenter to query the
 * order. The presenter answers through OrderView: showPaidOrder fills in the order details, wires
 * the confirm button and sends a cache-invalidation request, while showFailure shows the refresh
 * container, whose pull runs readIntentData again. The back key is consumed with a toast, and the
 * toolbar back button is hidden.
 */
package com.zenvetia.mall.order.success

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import com.zenvetia.appttstudy.R
import com.zenvetia.appblogic.databinding.ActivityPaySuccessBinding
import com.zenvetia.core.ui.base.BaseActivity
import login.LoginNavigator
import app.util.AnalyticsTracker
import app.util.PriceFormatter
import app.util.ToastUtils
import app.util.VersionUtils
import http.HttpClient
import app.order.OrderPresenter
import app.order.OrderPresenterImpl
import app.order.OrderView
import viewbinding.ViewBindingDelegate

class PaySuccessActivity : BaseActivity() ,OrderView{
    private val mViewBinding:ActivityPaySuccessBinding by ViewBindingDelegate(ActivityPaySuccessBinding::class.java, this)
    /**
     * Set in onCreate and cleared in onDestroy, so calls through ?. do nothing outside that span.
     */
    private var presenter: OrderPresenter? = null
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Defaults to "" so the itemNo comparisons never see null.
     */
    private var itemNo: String = ""


    /**
     * Also runs again from the refresh listener after a failure, so every pull sends a new order
     * query.
     */
    private fun readIntentData() {
        val intent: Intent = intent
        val orderNumber = intent.getStringExtra("orderNumber")
        itemNo = intent.getStringExtra("itemNo") ?: ""
        // With no orderNumber extra, no query is sent.
        orderNumber?.let {
            presenter?.queryOrder(it)
        }
        // The literal comes first, so the comparison is null-safe; the same check also decides the
        // click route in showPaidOrder.
        if ("053200927000101" == itemNo) {
            mViewBinding.b.text = getString(R.string.course_confirm)
        } else {
            mViewBinding.b.text = getString(R.string.mall_confirm_agreement)
        }
    }

    private fun setupTexts() {
        setToolbarTitle(
            getString(
                R.string.al_pay_success_title,
                VersionUtils.getAppName(this)
            )
        )
        val keys = ArrayList<String>()
        keys.add(getString(R.string.al_pay_success_mine))
        keys.add(getString(R.string.al_pay_success_my_order))
        // Each key is inserted into the sentence and then found again with indexOf, so only its
        // first occurrence is coloured. For example, a key at index 6 with length 2 gets a span
        // from 6 to 8.
        val explainContent = getString(
            R.string.al_pay_success_explain,
            keys[0],
            keys[1]
        )
        val builder = SpannableString(explainContent)
        val color = Color.parseColor("#3A3A3A")
        for (i in keys.indices) {
            val key = keys[i]
            val startIndex = explainContent.indexOf(key, 0)
            val span = ForegroundColorSpan(color)
            builder.setSpan(
                span,
                startIndex,
                startIndex + key.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        mViewBinding.d.setText( builder)
        // Only the tips label is coloured here; the app name inserted as the second argument stays
        // plain.
        val keys1 = ArrayList<String>()
        keys1.add(getString(R.string.al_pay_success_important_tips))
        val tipContent = getString(
            R.string.al_pay_success_important_tips_content,
            keys1[0],
            VersionUtils.getAppName(this)
        )
        val builder1 = SpannableString(tipContent)
        for (i in keys1.indices) {
            val key = keys1[i]
            val startIndex = tipContent.indexOf(key, 0)
            val span = ForegroundColorSpan(color)
            builder1.setSpan(
                span,
                startIndex,
                startIndex + key.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        mViewBinding.l.setText( builder1)
        headerView.findViewById<View>(R.id.actionbarButtonBack).visibility = android.view.View.GONE
    }

    /**
     * finishRefresh ends the pull indicator, and the order block and the button are hidden until a
     * later successful query.
     */
    override fun showFailure() {
        mViewBinding.c.visibility =android.view.View.VISIBLE
        mViewBinding.c.finishRefresh()
        mViewBinding.k.visibility =View.GONE
        mViewBinding.b.visibility =View.GONE
        // Each failure sets the listener again, replacing the earlier one.
        mViewBinding.c.setOnRefreshListener { readIntentData() }
    }

    override fun showPaidOrder(courseName: String, orderNumber: String, amount: Double) {
        mViewBinding.c.visibility=android.view.View.GONE
        mViewBinding.k.visibility=android.view.View.VISIBLE
        mViewBinding.b.visibility=android.view.View.VISIBLE
        mViewBinding.i.text =courseName
        mViewBinding.j.text =orderNumber
        mViewBinding.h.text =PriceFormatter.format(amount)

        // itemNo is read when the button is clicked. The question-bank route needs both the itemNo
        // match and a courseName equal to the localized unlock string; every other case is tracked
        // and then goes to the main screen.
        mViewBinding.b.setOnClickListener {
           if ("053200927000101" == itemNo && getString(R.string.al_easy_question_bank_unlock) == courseName) {
                LoginNavigator.navigateToQuestionBank(this)
            } else {
                AnalyticsTracker.track(applicationContext, "click_confirm", "paysuccess_pay")
                LoginNavigator.navigateToMain(true)
            }
        }
        // Sent each time a paid order is shown.
        invalidateCache()
    }

    private fun invalidateCache() {
        // Passes null to execute, and no response is read here.
        HttpClient.newRequest().url("login/account/invalidCache").context(applicationContext).build().execute(null)
    }

    // * 初始化
    override fun onCreate(savedInstanceState: Bundle?) {
        // the view binding is created before the base class setup runs
        mViewBinding
        super.onCreate(savedInstanceState)
        // The presenter must exist before readIntentData, which calls it through ?. and would
        // silently skip the query if it were still null.
        presenter = OrderPresenterImpl(this)
        setupTexts()
        readIntentData()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching and nulling the presenter turns any later readIntentData call into a no-op;
        // the handler also drops all pending messages.
        if (presenter != null) {
            presenter!!.detach()
        }
        presenter = null
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        handler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the screen stays open and only the toast
        // appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtils.showToast(this, getString(R.string.al_confirm_argeement_start_learning))
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    companion object Launcher {
        /**
         * The extra keys match the ones readIntentData reads.
         */
        fun start(activity: Activity, orderNumber: String, itemNo: String) {
            val intent = Intent(activity, PaySuccessActivity::class.java)
            intent.putExtra("orderNumber", orderNumber)
            intent.putExtra("itemNo", itemNo)
            activity.startActivity(intent)
        }
    }
}
