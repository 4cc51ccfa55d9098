/*
 * Shows a list of check-in activities and lets the user sign up for one, either directly, after a
 * gold-balance check, or after a payment. onResume asks ActPageViewModel to reload, and the
 * LiveData observer set in observeData either fills the adapter or shows the error page. A tap on
 * an item reaches handleSignUpLogic, which chooses between activitySign, startPayment and
 * SigninUnlockDialog using sellType and the gold balance. startPayment registers a broadcast
 * receiver and sets waitingPayResult before starting the purchase. onPayResult acts on the result,
 * and cancelPayment unregisters the receiver and hides the loading dialog.
 */
package com.zenvetia.dailystudy.usercenter.act

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.drakeet.multitype.MultiTypeAdapter
import com.zenvetia.appblogic.databinding.ActivityCheckinListBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.ui.SigninUnlockDialog
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.inflater
import com.zenvetia.calligraphy.utils.LoginChecker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.dailystudy.usercenter.act.bean.CheckInActInfoBean
import checkin.CheckInAdapter
import result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/app/CheckInListActivity")
class CheckInListActivity: BaseActivity() {
    private lateinit var binding: ActivityCheckinListBinding
    private val viewModel: ActPageViewModel by viewModels()
    private lateinit var checkInAdapter: MultiTypeAdapter
    /**
     * Created on first use and not cancelable by the user; the sign-up and payment flows share it,
     * so every show needs a matching dismiss.
     */
    private val loadingDialog by lazy { CommonLoadingDialog.newInstance(cancelable = false) }
    /**
     * Non-null only between registerPayReceiver and unregisterPayReceiver.
     */
    private var payReceiver: BroadcastReceiver? = null
    /**
     * True while a payment is in flight; onPayResult ignores results that arrive while it is
     * false.
     */
    private var waitingPayResult = false

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, CheckInListActivity::class.java)
        private val TAG = CheckInListActivity::class.java.simpleName
    }

    /**
     * Does nothing unless status is 0. After signActivity returns, the dialog is dismissed whether
     * or not the sign-up succeeded; the list reloads only when the value is true.
     */
    private fun activitySign(item: CheckInActInfoBean) {
        if (item.status == 0) {
            DialogUtils.show(loadingDialog, supportFragmentManager)
            lifecycleScope.launch {
                val apiResult = viewModel.signActivity(item.activityId)
                withContext(Dispatchers.Main) {
                    if (apiResult.isSuccess()) {
                        if (apiResult.value==true){
                            ToastUtils2.showToast("报名成功")
                            refreshList()
                        }
                    }
                    DialogUtils.dismiss(loadingDialog)
                }
            }
        }
    }
    private fun handleSignUpLogic(position: Int, item: CheckInActInfoBean) {
        // Returns early when LoginChecker.check returns true.
        if (LoginChecker.check(this)) return
        if (item.status != 1){
            lifecycleScope.launch{
                val totalGold = item.goldNum ?: 0
                var coin = 0
                // The balance is queried only when the item costs gold. If the query gives null,
                // the whole coroutine stops after the toast.
                if (totalGold>0){
                    coin = SigninUnlockDialog.queryBalance() ?: run {
                        ToastUtils2.showToast("网络请求异常")
                        return@launch
                    }
                }

                when(item.sellType){
                    1->{
                        // Example: goldNum 50 and balance 30 track "1007" and fall through to the
                        // unlock dialog below; goldNum 20 and balance 30 track "1005" and sign up
                        // directly.
                        val sign = if(totalGold > coin) "1007" else "1005"
                        EventTracker.trackEventWithParams(sign,"701",Array(1){item.activityId.toString()})
                    }
                    2->{
                        EventTracker.trackEventWithParams("1006","701",Array(1){item.activityId.toString()})
                    }
                }
                // A missing sellType counts as 0, which means a direct sign-up.
                val sellType = item.sellType?:0
                val payPrice = item.payPrice?: 0f
                if ((totalGold <= coin && sellType == 1) || sellType == 0) {
                    activitySign(item)
                }else if(sellType==2){
                    startPayment(item)
                }else {
                    val dialog = SigninUnlockDialog.newInstance(totalGold, coin, sellType, payPrice,{

                    },{
                        DialogUtils.dismiss(loadingDialog)
                    },{
                        //pay
                        startPayment(item)

                    },{isSuccess->
                        DialogUtils.show(loadingDialog, supportFragmentManager)
                        if (isSuccess){
                            activitySign(item)
                        }else{
                            DialogUtils.dismiss(loadingDialog)
                        }

                    })
                    DialogUtils.showWithTag(dialog,supportFragmentManager,"unlockGold")
                }
            }
        }else{
            activitySign(item)
        }
    }
    private fun setupRecyclerView() {
        checkInAdapter = MultiTypeAdapter().apply {
            register(CheckInActInfoBean::class.java, CheckInAdapter(this@CheckInListActivity::handleSignUpLogic))
        }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = checkInAdapter
        // 10 dp converted to pixels; for example, density 3.0 gives 30 px between rows.
        val decoration = SimpleItemDecoration.Builder()
            .setSpacing((10 * DensityUtils.ScreenInfo.density()).toInt())
            .setOffset(0)
            .build()
        binding.recycler.addItemDecoration(decoration)
        // No item animator, so notifyDataSetChanged rebuilds the rows without change animations.
        binding.recycler.itemAnimator = null
    }

    private fun refreshList() {
        viewModel.loadActivityList()
    }

    private fun observeData() {
        viewModel.getActivityListData().observe(this) {
            when (it) {
                is ApiResult.ResourceSuccess -> {
                    val items = it.data
                    // An empty list shows the same error page as a failure, but without a toast.
                    if (items.isNotEmpty()) {
                        binding.recycler.visibility = View.VISIBLE
                        binding.errorPage.visibility = View.GONE
                        checkInAdapter.items = items
                        checkInAdapter.notifyDataSetChanged()
                    } else {
                        binding.recycler.visibility = View.GONE
                        binding.errorPage.visibility = View.VISIBLE
                    }
                }
                is ApiResult.ResourceError -> {
                    binding.recycler.visibility = View.GONE
                    binding.errorPage.visibility = View.VISIBLE
                    ToastUtils2.showError(it.message)
                }
                is ApiResult.ResourceLoading -> {
                    // While loading, the error page is shown in place of the list.
                    binding.recycler.visibility = View.GONE
                    binding.errorPage.visibility = View.VISIBLE

                }
            }
        }
    }
    private fun registerPayReceiver(item: CheckInActInfoBean){
        // Removes any earlier receiver, so at most one is registered at a time.
        unregisterPayReceiver()
        // Captures item, so the result is applied to the activity that started this payment.
        payReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onPayResult(item, context, intent)
            }
        }
        ContextCompat.registerReceiver(
            this,
            payReceiver,
            IntentFilter("com.zenvetia.app.ACTION_PAY_RESULT"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }
    private fun unregisterPayReceiver() {
        payReceiver?.let {
            // The flag is cleared only when a receiver was registered.
            waitingPayResult = false
            unregisterReceiver(it)
        }
        payReceiver = null
    }

    fun startPayment(item: CheckInActInfoBean){
        // Without a productSkuId nothing happens and no dialog is shown.
        item.productSkuId?.let { productSkuId ->
            DialogUtils.show(loadingDialog, supportFragmentManager)
            // The receiver and the flag are set before handlePayLogic runs, so a result broadcast
            // during that call is not dropped.
            registerPayReceiver(item)
            waitingPayResult = true
            CommonActPageActivity.handlePayLogic(lifecycleScope,this,productSkuId.toInt())
        }
    }
    fun onPayResult(item: CheckInActInfoBean, context: Context?, intent: Intent?){
        // A null intent or a missing extra counts as a failed payment.
        val payResult = intent?.getBooleanExtra("bundleData", false)?: false
        if (waitingPayResult){
            waitingPayResult = false
            if (payResult){
                activitySign(item)
            }else{
                ToastUtils2.showToast("支付失败")
            }
        }
        // Runs for every broadcast, even an ignored one, so the receiver and dialog are always
        // torn down.
        cancelPayment()
    }

    /** Stops waiting for a pay result: after one came, or when the order could not be placed or paid. */
    fun cancelPayment() {
        unregisterPayReceiver()
        DialogUtils.dismiss(loadingDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckinListBinding.inflate(inflater())
        setContentView(binding.root)
        setPageTitle("打卡有奖")
        // Must run before observeData, because the observer writes to the lateinit checkInAdapter.
        setupRecyclerView()

        observeData()
        EventTracker.trackEvent("1000", "701")
        EventTracker.trackEvent("app104", "page1005")
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters a receiver left over from a payment that never reported back.
        unregisterPayReceiver()
    }
    override fun onResume() {
        super.onResume()
        // Reloads every time the page returns to the foreground, including the first time it is
        // shown.
        refreshList()
    }
}
