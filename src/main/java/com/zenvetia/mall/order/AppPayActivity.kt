/*
 * Shows the checkout screen for one order and drives payment of its unpaid amount. onCreate runs
 * initView, which reads the intent extras and wires the presenter, the instalment ViewModel, the
 * payment list adapter, the leave-confirm dialog and the pay-result receiver. onStart then loads
 * pay info by orderId. showPayInfo and the other PayView overrides update the screen: a finished
 * order closes it, and any other order gets its amounts, a countdown, the sorted bank list, a loan
 * entry and an armed pay button. A pay-result broadcast hides the content and reloads after a
 * delay, and the back key and back button ask before leaving while money is still owed.
 */
package com.zenvetia.mall.order

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.appttstudy.R
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityAppPayBinding
import com.zenvetia.appblogic.databinding.DialogConfirmCancelPayBinding
import com.zenvetia.core.bean.PayBankEntity
import com.zenvetia.core.bean.PaymentEntity
import com.zenvetia.core.rn.EventWrap
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.core.utils.pay.PayCallback
import com.zenvetia.core.utils.pay.PayManager
import com.zenvetia.core.utils.pay.PayReqParam
import com.zenvetia.mall.adapter.NewPaymentAdapter
import com.zenvetia.mall.order.instalment.InstalmentListActivity
import com.zenvetia.mall.order.instalment.InstalmentListViewModel
import com.zenvetia.mall.order.instalment.entity.InstalMentEntity
import com.zenvetia.mall.order.instalment.entity.InstalmentParam
import com.zenvetia.mall.order.success.PaySuccessActivity
import app.util.AnalyticsTracker
import app.util.DateUtils
import app.util.DensityUtils
import app.util.PriceFormatter
import app.util.ToastUtils
import app.util.UserUtils
import sorting.PayBankComparator
import payment.PayPresenter
import payment.PayPresenterImpl
import payment.PayView
import bridge.Analytics
import widget.CancelPayDialog
import widget.ExpiredCountDownTimer
import dialog.LoadingDialog

/**
 * The route makes the screen reachable through the router. The injector class in this package
 * fills instalmentParam from the intent.
 */
@Route(path = "/mall/AppPayActivity")
class AppPayActivity: BaseActivity(), PayView, NewPaymentAdapter.PaymentSelectListener {
    private var resultReceiver: ResultOfPayReceiver? = null
    /**
     * Runs the delayed reload posted by ResultOfPayReceiver. onDestroy drops its pending messages,
     * so no reload fires after the screen is gone.
     */
    private val payResultHandler = Handler()
    lateinit var viewBinding: ActivityAppPayBinding
    private var loadingDialog: LoadingDialog? = null
    private var cancelPayDialog: CancelPayDialog? = null
    /**
     * Assigned in initView. The PayView work and the amount getters used by the back-key check all
     * go through it, so nothing may use it before initView runs.
     */
    private lateinit var presenter: PayPresenter
    /**
     * JvmField exposes a plain field, so the injector class can assign it directly.
     */
    @JvmField
    @Autowired
    var instalmentParam: InstalmentParam? = null
    /**
     * Read from the launch intent and replaced in onNewIntent. Every presenter call passes it,
     * with an empty string when it is absent.
     */
    private var orderId: String? = null
    lateinit var viewModel: InstalmentListViewModel
    private var countDownTimer: ExpiredCountDownTimer? = null
    /**
     * The last PaymentEntity accepted by showPayInfo. The instalment observer and
     * onPaymentSelected read its bank list and item data, so before the first load they see null.
     */
    private var paymentEntity: PaymentEntity? = null
    private lateinit var adapter: NewPaymentAdapter
    private var source: String? = null
    private var itemNo: String? = null
    private var isFromVideoPage: Boolean = false
    /**
     * With this source value, the leave button hands control to the RN page and closes the screen
     * instead of cancelling the order.
     */
    private var defaultSource = "buyQuestionOrder"

    /**
     * Holds at most the one entry that showPayInfo builds from the loan bank item. It is passed to
     * InstalmentListActivity when a payment is selected.
     */
    private val instalments = ArrayList<InstalMentEntity>()

    private fun initView() {
        setABarTitle(getString(R.string.al_checkout_counter))
        loadingDialog = LoadingDialog(this)
        // Builds the leave/continue dialog content. run returns root, which becomes the
        // CancelPayDialog body.
        val dialogView = DialogConfirmCancelPayBinding.inflate(layoutInflater).run {
            leaveButton.setOnClickListener {
                // With the default source, the order is left open and a gotoRNPage event carries
                // orderId and source. Any other source, including null, dismisses the dialog and
                // cancels the order through the presenter.
                if (source == defaultSource) {
                    val tiJson = JsonObject()
                    tiJson.addProperty("orderId", orderId)
                    tiJson.addProperty("source", defaultSource)
                    Analytics.sendEvent(
                        event = EventWrap(
                            "gotoRNPage",
                            tiJson.toString()
                        )
                    )
                    finish()
                } else {
                    cancelPayDialog?.dismiss()
                    presenter.cancelOrder(orderId ?: "")
                }
                AnalyticsTracker.track(this@AppPayActivity, "click_leave", "cashier_page")
            }
            continuePayButton.setOnClickListener {
                cancelPayDialog?.dismiss()
                AnalyticsTracker.track(this@AppPayActivity, "click_continuepay", "cashier_page")
            }
            root
        }
        cancelPayDialog = CancelPayDialog(this, dialogView, R.style.ConfirmCancelPayDialogStyle)
        registerPayResultReceiver()
        orderId = intent.getStringExtra("orderId")
        source = intent?.getStringExtra("source")
        itemNo = intent?.getStringExtra("itemNo")
        isFromVideoPage =
            intent.getBooleanExtra("isFromVideoPage", false)
        presenter = PayPresenterImpl(this)
        // The ViewModel is scoped to this activity, so the instalment list survives configuration
        // changes while the activity lives.
        viewModel = ViewModelProvider(this).get(InstalmentListViewModel::class.java)
        viewBinding.paymentRv.layoutManager = LinearLayoutManager(this)
        adapter = NewPaymentAdapter(this)
        viewBinding.paymentRv.adapter = adapter
        adapter.setClickListener(this)
        viewBinding.refreshLayout.setOnRefreshListener {
            loadingDialog?.show()
            presenter.loadPayInfo(orderId ?: "")
        }
        // A non-empty result appends a loan row carrying the list size to a copy of the current
        // bank list, then replaces the adapter items. A null or empty result leaves the list as it
        // is. For example, three banks and two instalments give four rows, and the last row has
        // mInstallmentListSize 2.
        viewModel.getInstalmentList().observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                val loanLinkEntity = PayBankEntity(
                    isLoan = 1,
                    mInstallmentListSize = it.size,
                    mInstallments = "SELECTED_INSTALLMENT"
                )
                val paymentList = ArrayList<PayBankEntity>()
                paymentEntity?.payBankList?.let { it1 ->
                    paymentList.addAll(it1)
                }
                paymentList.add(loanLinkEntity)
                adapter.updateItems(paymentList)
            }
        })
    }

    /**
     * The receiver is an inner class, so it can reach this activity's dialog, handler and orderId.
     */
    private fun registerPayResultReceiver() {
        resultReceiver = ResultOfPayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.zenvetia.app.ACTION_PAY_RESULT")
        registerReceiver(resultReceiver, intentFilter)
    }

    private fun unregisterPayResultReceiver() {
        resultReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Called on every onStart and again after a pay-result broadcast, so the order is reloaded
     * whenever the screen returns.
     */
    private fun fetchPayInfo() {
        loadingDialog?.show()
        presenter.loadPayInfo(orderId ?: "")
    }

    override val context: Context
        get() = this


    /**
     * Uses the same check as onKeyDown: with money owed and the order shown, the cancel dialog
     * opens; otherwise the screen closes. The soft keyboard is hidden first either way.
     */
    override fun initActionBarListener() {
        headerView.run {
            val backBtn: View? = findViewById(R.id.actionbarButtonBack)
            backBtn?.setOnClickListener {
                DensityUtils.hideSoftInput(this@AppPayActivity, it)
                if (presenter.getUnpaidAmount() > 0 && viewBinding.refreshLayout.visibility == View.VISIBLE) {
                    cancelPayDialog?.show()
                    AnalyticsTracker.track(this@AppPayActivity, "click_back", "cashier_page")
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * The tapped bank is ignored. The method always opens InstalmentListActivity with orderId, the
     * item data of the last PaymentEntity and the instalments list, which may be empty.
     */
    override fun onPaymentSelected(bankEntity: PayBankEntity?) {
        val instalmentParam = InstalmentParam(
            this.orderId, paymentEntity?.itemNo, paymentEntity?.itemTitle, instalments
        )
        startActivity(InstalmentListActivity.createIntent(this, instalmentParam))
        AnalyticsTracker.track(this, "click_loan", "cashier_page")
    }

    /**
     * hideContent hides everything first, and only refreshLayout is shown again, so statusLayout
     * and payBt stay GONE.
     */
    override fun showContent() {
        hideContent()
        loadingDialog?.dismiss()
        viewBinding.refreshLayout.visibility = View.VISIBLE
    }

    /**
     * In the error state refreshLayout is GONE, so the back key and back button close the screen
     * instead of opening the cancel dialog.
     */
    override fun showError() {
        with(viewBinding) {
            statusLayout.visibility = View.VISIBLE
            payBt.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
        }
        loadingDialog?.dismiss()
    }

    override fun hideContent() {
        with(viewBinding) {
            statusLayout.visibility = View.GONE
            payBt.visibility = View.GONE
            refreshLayout.visibility = View.GONE
        }
    }

    /**
     * Terminal statuses leave the screen before anything is stored or drawn. CANCELLED also
     * cancels the order, and PAYMENT_SUCCESS opens PaySuccessActivity with orderId and itemNo.
     */
    override fun showPayInfo(viewEntity: PaymentEntity) {
        when(viewEntity.paymentStatus){
            "CANCELLED" -> {
                presenter.cancelOrder(orderId ?: "")
                finish()
                return
            }
            "PAYMENT_SUCCESS" -> {
                PaySuccessActivity.start(this, orderId ?: "", itemNo ?: "")
                finish()
                return
            }
        }
        paymentEntity = viewEntity
        // A missing or empty expiredDate hides the countdown. Otherwise toLong of the value goes
        // both to the formatter and to the timer.
        viewEntity.expiredDate.orEmpty().run {
            if (isNotEmpty()) {
                val mDate = DateUtils.formatCountDown(toLong() )
                // 格式化后的剩余时间长度为 10 时才显示倒计时
                if (mDate.length == 10) {
                    //如果由倒计时
                    with(viewBinding.countDownLayout) {
                        visibility = View.VISIBLE
                    }
                    // The earlier timer is cancelled because each reload calls showPayInfo again,
                    // and two timers would otherwise both update countDownTv.
                    countDownTimer?.cancel()
                    countDownTimer = ExpiredCountDownTimer(
                        this@AppPayActivity,
                        toLong(), 1L, viewBinding.countDownTv
                    )
                    countDownTimer?.let {
                        // When the countdown ends, the order is cancelled through the presenter.
                        it.setOnFinishListener(object : ExpiredCountDownTimer.OnCountDownFinishListener {
                            override fun onFinish() {
                                super.onFinish()
                                presenter.cancelOrder(orderId ?: "")
                            }
                        })
                        with(it) {
                            start()
                        }
                    }
                } else {
                    viewBinding.countDownLayout.visibility = View.GONE
                }
            } else {
                viewBinding.countDownLayout.visibility = View.GONE
            }
        }

        // The amounts come from the presenter's getters, not from viewEntity, and are formatted
        // into the string resources.
        viewBinding.orderCodeTv.text = viewEntity.orderNumber ?: ""
        viewBinding.totalAmtTv.text = resources.getString(
            R.string.total_amount,
            PriceFormatter.format(presenter.getTotalAmount())
        )
        viewBinding.payedTv.text = resources.getString(
            R.string.amount_paid_value,
            PriceFormatter.format(presenter.getPaidAmount())
        )
        viewBinding.payBt.text = resources.getString(
            R.string.to_pay,
            PriceFormatter.format(presenter.getUnpaidAmount())
        )
        // payBankList is replaced with a sorted copy, so both the adapter and the loan search
        // below see PayBankComparator's order.
        viewEntity.payBankList?.run {
            val mutableList = this.toMutableList()
            mutableList.sortWith(PayBankComparator())
            viewEntity.payBankList = mutableList
        }
        adapter.updateItems(viewEntity.payBankList)

        //我要申请分期付
        if (viewEntity.canChangeLoan == 1 && viewEntity.isContainLoan == 0) {
            // Without itemNo no instalment request is made, so no loan row appears.
            viewEntity.itemNo?.let {
                viewModel.loadInstalments(it, UserUtils.getPhoneNum(this))
            }
        } else if (viewEntity.payBankList != null) {//有分期付的提单如果installments等于success替换分期付选择界面为预申请额度
            // This finds the first item with isLoan 1. If there is none, instalments keeps its old
            // contents and only the adapter refresh runs.
            val loanItem = viewEntity.payBankList?.find { bankEntity ->
                bankEntity.isLoan == 1
            }
            loanItem?.run {
                // Builds one instalment from the loan item. 2*24*60*60*1000 ms is two days, so the
                // dates are two days ahead and one second back from now.
                val instalmentEntity = InstalMentEntity(
                    this.payMethodCode,
                    this.payMethodName,
                    this.tradeAmount?.toFloat(),
                    "",
                    DateUtils.formatDate(System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000),
                    DateUtils.formatDate(System.currentTimeMillis() - 1000)
                )
                // A successful loan trade is shown as fixed. Any other status lets the user pick,
                // with a list size of 1 and payMaxLimitAmount as the loan amount.
                if (this.tradeStatus == "success") {
                    this.mInstallments = "FIXED_INSTALLMENT"
                } else {//可以选择进入分期选择页面
                    this.mInstallmentListSize = 1
                    this.mInstallments = "SELECTED_INSTALLMENT"
                    instalmentEntity.loanAmount = this.payMaxLimitAmount?.toFloat()
                }
                
                // Clearing first means repeated loads keep at most one entry.
                instalments.clear()
                instalments.add(instalmentEntity)
            }
            // Redraws the list so the changed loan item shows; it is the same object already
            // passed to updateItems above.
            adapter.updateItems(viewEntity.payBankList)
        }
        // The listener is set again on every load, so it always pays the latest waitPaidAmount.
        viewBinding.payBt.setOnClickListener {
            // Pays with the item the adapter reports as selected; a null payMethodCode falls back
            // to FM_WEIXIN.
            val paymentEntity: PayBankEntity = adapter.getSelectedItem()
            val reqParam: PayReqParam =
                PayReqParam.create(
                    context,
                    paymentEntity.payMethodCode ?: "FM_WEIXIN"
                )
            reqParam.orderNumber = orderId ?: ""
            reqParam.payAmountInput = viewEntity.waitPaidAmount.toString()
            val payManager = PayManager()
            // PaymentCallback gets the result. Success does nothing there, so refreshing is left
            // to ResultOfPayReceiver.
            payManager.pay(this, reqParam, PaymentCallback(this))
            AnalyticsTracker.track(this, "click_gopay", "cashier_page")
        }
    }

    /**
     * The binding is set before super.onCreate. initView must follow, because it creates the
     * presenter and adapter that the later callbacks use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        viewBinding = ActivityAppPayBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Stops the timer, drops any pending reload and unregisters the receiver, so none of them
     * touch the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        payResultHandler.removeCallbacksAndMessages(null)
        unregisterPayResultReceiver()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key shows the confirm dialog only while money is still owed and the
            // order is shown (refreshLayout VISIBLE, as showContent sets it). Otherwise it
            // behaves normally.
            if (presenter.getUnpaidAmount() > 0 && viewBinding.refreshLayout.visibility == View.VISIBLE) {
                cancelPayDialog?.show()
                AnalyticsTracker.track(this, "click_back", "cashier_page")
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only the extras are replaced here; the reload with the new orderId happens in the following
     * onStart.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.orderId = intent?.getStringExtra("orderId")
        this.source = intent?.getStringExtra("source")
        this.itemNo = intent?.getStringExtra("itemNo")
        this.isFromVideoPage =
           intent?.getBooleanExtra("isFromVideoPage", false) ?: false
    }

    override fun onStart() {
        super.onStart()
        fetchPayInfo()
    }

    /**
     * Does nothing without a context or while the activity is finishing. Otherwise it shows
     * loading, hides the content and schedules a reload in 3000 ms. bundleData true also sends a
     * payResult event with orderId.
     */
    inner class ResultOfPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) {
                return
            }
            if (isFinishing) {
                return
            }
                loadingDialog?.show()
                hideContent()

                // fetchPayInfo shows the loading dialog again right after this dismiss.
                payResultHandler.postDelayed(Runnable {
                    loadingDialog?.dismiss()
                    fetchPayInfo()
                }, 3000)

            if (intent?.getBooleanExtra("bundleData", false) == true) {
                val tiJson = JsonObject()
                tiJson.addProperty("orderId", orderId)
                Analytics.sendEvent(
                    event = EventWrap(
                        "payResult",
                        tiJson.toString()
                    )
                )
            }
        }
    }
    /**
     * A nested class that keeps the activity only for toasts. It shows a non-empty failure status
     * and stays silent for null or empty.
     */
    class PaymentCallback(private val activity: AppPayActivity) : PayCallback() {

        override fun onSuccess() {
        }

        override fun onFailure(status: String?) {
            if (!status.isNullOrEmpty()) {
                ToastUtils.show(activity, status)
            }
        }
    }
    companion object {

        /**
         * Carries only orderId. source and itemNo are then null and isFromVideoPage is false, so
         * the leave button takes the cancel-order path.
         */
        fun createIntent(context: Context, orderId: String) = Intent(context, AppPayActivity::class.java)
            .apply {
                putExtra("orderId", orderId)
            }
    }
}
