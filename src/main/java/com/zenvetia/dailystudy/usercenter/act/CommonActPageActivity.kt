/*
 * Shows one promotional activity, chosen by the integer intent extra "bundleData":
 * ActPageViewModel loads the detail, and a pager shows the images listed in it. The single action
 * button acts on the last successful result, by skipType: it joins a group, opens a post, or
 * starts sign-up. Sign-up either signs at once, runs a gold-unlock dialog, or creates an order and
 * starts WeChat pay. A pay result comes back through onPayResult, which signs only while
 * waitingPayResult is set. The sign and pay paths all show and dismiss the same loadingDialog.
 */
package com.zenvetia.dailystudy.usercenter.act

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import learn.api.OrderApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.CommonActPageBinding
import com.zenvetia.calligraphy.base.BaseBottomDialog
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.adapter.FullImageAdapter
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.ui.ShareTarget
import com.zenvetia.calligraphy.ui.SigninUnlockDialog
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean
import com.zenvetia.calligraphy.ui.ZenvetiaWebShareDialog
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.LoginChecker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.dismissDialog
import com.zenvetia.calligraphy.utils.pay.BasePayActivity
import com.zenvetia.calligraphy.utils.pay.PayChannelChecker
import com.zenvetia.calligraphy.utils.pay.PayLauncher
import com.zenvetia.calligraphy.utils.showDialog
import com.zenvetia.calligraphy.utils.showWithTag
import com.zenvetia.calligraphy.utils.toApiResult
import com.zenvetia.dailystudy.usercenter.act.bean.FirstTopUpPayBean
import com.zenvetia.dailystudy.usercenter.entity.RecommendActInfoBean
import com.zenvetia.dailystudy.usercenter.web.ZenvetiaWebUtils
import account.BrandManager
import user.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.ApiResult
import org.json.JSONObject
import res.R
import network.ApiServiceFactory

@Route(path = "/app/CommonActPageActivity")
class CommonActPageActivity : BasePayActivity() {
    lateinit var binding: CommonActPageBinding
    /**
     * Read lazily from the intent, defaulting to 0; a value of 0 or less skips loading, but the id
     * is still sent as the label of every tracking event.
     */
    val bundleId: Int by lazy { intent.getIntExtra("bundleData", 0) }
    var shareButton: View? = null
    /**
     * One lazy, non-cancelable instance shared by the sign, pay and unlock flows, so any path that
     * shows it must reach a dismissDialog call or the screen stays blocked.
     */
    val loadingDialog: DialogFragment by lazy {
        CommonLoadingDialog.newInstance(cancelable = false)
    }

    val imageAdapter = FullImageAdapter()

    val viewModel: ActPageViewModel by viewModels()

    /**
     * Built once on first use; every share-item click delegates the actual sharing to
     * ZenvetiaWebUtils and then logs two events whose codes depend only on whether the target is
     * WX_FRIENDS.
     */
    private val shareDialog by lazy {
        ZenvetiaWebShareDialog.newInstance(object : ZenvetiaWebShareDialog.ShareActionListener {
            override fun onDialogReady() {
            }

            override fun onShareItemClicked(
                shareTarget: ShareTarget,
                shareItem: ZenvetiaShareWrapBean,
                dialog: BaseBottomDialog,
            ) {
                ZenvetiaWebUtils.sharePage(this@CommonActPageActivity, shareTarget, shareItem, dialog)
                EventTracker.track(
                    if (shareTarget == ShareTarget.WX_FRIENDS) "164" else "165",
                    "huodong",
                    bundleId.toString()
                )
                EventTracker.trackSpm(if (shareTarget == ShareTarget.WX_FRIENDS) "app122" else "app121", "page1009")
            }

            override fun onCancel() {
            }
        })
    }

    var shareParams: JSONObject? = null
        private set

    override fun getToolbarLayoutId() = R.layout.custom_actionbar_share_common

    override fun bindToolbarViews() {
        super.bindToolbarViews()
        shareButton = findViewById(R.id.toolbar_share_button)
        shareButton?.setOnClickListener {
            AndroidUtils.ClickGuard.check(it)
            EventTracker.track("163", "huodong", bundleId.toString())
            EventTracker.trackSpm("app123", "page1009")
            // A true result from the login check ends the click before sharing, though the click
            // has already been tracked.
            if (LoginChecker.checkLoginForResult(this)) return@setOnClickListener
            doShare()
        }
    }

    /**
     * Nothing is shown while shareParams is null; otherwise the title is the user's nickname
     * followed by the "title" field, and missing fields come through optString as empty text.
     */
    private fun doShare() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                shareParams?.let {
                    val shareItem = ZenvetiaShareWrapBean(
                        poster = it.optString("pic"),
                        completionCount = 0,
                        title = UserManager.nickNamePref().get() + it.optString("title"),
                        subTitle = it.optString("subTitle"),
                        shareUrl = it.optString("h5Url"),
                    )
                    shareDialog.showShareDialog(supportFragmentManager, shareItem)
                }
            }
        }
    }

    /**
     * Set by payProduct just before the order request and cleared by onPayResult or
     * clearPayWaiting, so only a payment started from this screen can trigger sign-up.
     */
    private var waitingPayResult = false

    override fun onPayResult(
        context: Context?,
        intent: Intent?
    ) {
        // A missing intent or extra counts as a failed payment.
        val result = intent?.getBooleanExtra("bundleData", false) ?: false
        if (waitingPayResult) {
            waitingPayResult = false
            if (result) {
                activitySign()
            } else {
                ToastUtils2.showError("支付失败")
            }
        }
        // Dismissed on every pay result, even one that arrives while no payment from this screen
        // is pending.
        loadingDialog.dismissDialog()
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun setResultOk() {
        setResult(RESULT_OK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommonActPageBinding.inflate(InflaterUtils.inflaterOf(this))
        setContentView(binding.root)
        setToolbarTitle("活动详情")
        setupObservers()
        // With no load, the LiveData never holds a success, so the action button and the sign and
        // pay methods below all do nothing.
        if (bundleId > 0) {
            viewModel.loadActDetail(bundleId)
        }
        EventTracker.track("161", "huodong", bundleId.toString())
    }

    private fun setupObservers() {
        binding.cpViewPager.adapter = imageAdapter
        // Each click reads the LiveData's current value rather than a cached copy, so a reload
        // that is still running or has failed makes the click a no-op.
        binding.cpActionButton.setOnClickListener { vit ->
            if (LoginChecker.checkLogin(this)) return@setOnClickListener
            (viewModel.getActDetailData().value as? ApiResult.ResourceSuccess<RecommendActInfoBean>)?.data?.let {
                // Any skipType other than 1, 2 or 4 is ignored.
                when (it.skipType) {
                    1 -> {
                        val groupId = it.bfGroupId
                        // A null or empty group id ends the click before joining and before the
                        // tracking event.
                        if (groupId.isNullOrEmpty()) return@setOnClickListener
                        viewModel.joinGroup(groupId)
                        EventTracker.track("162", "huodong", bundleId.toString())
                    }
                    2 -> {
                        // 帖子
                        if (it.skipParam?.taskId != null) {
                            vit.context.startActivity(
                                PostDetailActivity.newIntent(
                                    vit.context,
                                    it.skipParam!!.taskId!!,
                                )
                            )
                        }
                    }
                    4 -> {
                        // 签到
                        handleSignUpLogic()
                    }
                }
            }
        }
        // Each successful result replaces all pager images: a detailPic of "a.jpg,b.jpg" gives two
        // pages, while a null detailPic passes null to setImages.
        viewModel.getActDetailData().observe(this) {
            when (it) {
                is ApiResult.ResourceSuccess -> {
                    val page = it.data.detailPic
                    val urls = page?.split(",")
                    imageAdapter.setImages(urls)
                    imageAdapter.notifyDataSetChanged()
                    binding.cpActionButton.text = it.data.tabWord
                    // The share button is only ever made visible here, for skipType 4, and is
                    // never hidden again by this observer.
                    if (it.data.skipType == 4) {
                        shareButton?.visibility = View.VISIBLE
                    }
                }

                is ApiResult.ResourceLoading -> {
                }

                is ApiResult.ResourceError -> {
                    ToastUtils2.showMessage(it.message)
                }
            }
        }
    }

    /**
     * Sends the user to activitySign, payProduct or the unlock dialog, based on sellType and gold
     * balance; login is checked first and the detail must already be loaded.
     */
    private fun handleSignUpLogic() {
        if (LoginChecker.checkLoginForResult(this)) return
        val actInfo =
            (viewModel.getActDetailData().value as? ApiResult.ResourceSuccess<RecommendActInfoBean>)?.data
                ?: return
        if (actInfo.signStatus == 1) {
            activitySign()
            return
        }
        lifecycleScope.launch {
            // The balance is queried only when gold is required; a null balance shows an error and
            // abandons the whole flow, while a missing goldNum makes both values 0.
            val needGold = actInfo.goldNum ?: 0
            val userGold =
                if (needGold > 0) {
                    SigninUnlockDialog.queryBalance() ?: run {
                        ToastUtils2.showError("网络请求异常")
                        return@launch
                    }
                } else 0

            // 埋点
            val payType = actInfo.sellType ?: 0
            val payPrice = actInfo.payPrice ?: 0F
                when (payType) {
                    0 -> {
                        // 免费
                        EventTracker.track("1013", "huodong", bundleId.toString())
                    }
                    1 -> {
                        // 金币
                        EventTracker.track(
                            if (needGold <= userGold) "1010" else "1012",
                            "huodong",
                            bundleId.toString()
                        )
                    }
                    2 -> {
                        // 需要付金额现金
                        EventTracker.track("1011", "huodong", bundleId.toString())
                    }
                }

            // && binds before ||, so the test reads (enough gold and payType 1) or payType 0. For
            // example, payType 1 with needGold 50 and userGold 30 falls through to the unlock
            // dialog, and payType 1 with needGold 0 signs at once. Any payType other than 0, 1 or
            // 2 also reaches the dialog.
            if (needGold <= userGold && payType == 1 || payType == 0) {
                activitySign()
            } else if (payType == 2) {
                payProduct()
            } else {
                // 解锁弹窗
                val signUnlockDialog = SigninUnlockDialog.newInstance(
                    needGold,
                    userGold,
                    payType,
                    payPrice,
                    pay = {
                    },
                    cancel = {
                        loadingDialog.dismissDialog()
                    },
                    action = {
                        payProduct()
                    },
                    cancelChange = { signed ->
                        loadingDialog.showDialog(
                            supportFragmentManager
                        )
                        if (signed) {
                            activitySign()
                        } else {
                            loadingDialog.dismissDialog()
                            // 跳转签到页
                            ARouter.getInstance()
                                .build("/integral/home").navigation()
                        }
                    }
                )
                // In the dialog, "action" starts cash payment. "cancelChange" either signs or
                // drops the loader and opens "/integral/home", depending on the flag passed. The
                // "pay" callback does nothing.
                signUnlockDialog.showWithTag(
                    supportFragmentManager, "unlockGold"
                )
            }
        }
    }

    /**
     * Acts only when signStatus is 0, and uses the id from the current detail for both the sign
     * request and the reload.
     */
    private fun activitySign() {
        (viewModel.getActDetailData().value as? ApiResult.ResourceSuccess<RecommendActInfoBean>)?.data?.let {
            if (it.signStatus != 0) return
            loadingDialog.showDialog(supportFragmentManager)
            lifecycleScope.launch {
                val res = viewModel.signActivity(it.id)
                withContext(Dispatchers.Main) {
                    // Only a successful response whose value is true counts as signed; the reload
                    // then refreshes the button and pager through the observer.
                    if (res.isSuccess() && res.value == true) {
                        // 成功 拉取data
                        viewModel.loadActDetail(it.id)
                        ToastUtils2.showMessage("报名成功")
                    }
                    // The loader is dismissed whatever the outcome, including a failed request.
                    loadingDialog.dismissDialog()
                }
            }
        }
    }

    /**
     * Public so that the unlock dialog's action callback can start cash payment.
     */
    fun payProduct() {
        (viewModel.getActDetailData().value as? ApiResult.ResourceSuccess<RecommendActInfoBean>)?.data?.let {
            // With no productSkuId, nothing is shown and the waiting flag stays unchanged.
            val actSkuId = it.productSkuId ?: return
            loadingDialog.showDialog(supportFragmentManager)
            // The flag must be set before the request starts; otherwise a quick pay result would
            // be ignored by onPayResult.
            waitingPayResult = true
            handlePayLogic(
                scope = lifecycleScope,
                context = this@CommonActPageActivity,
                productSkuId = actSkuId
            )
        }
    }

    companion object {
        /**
         * The request body holds one product line with quantity 1, plus the current user and
         * sub-brand ids and fixed values for the distribution and openId fields.
         */
        suspend fun createOrder(prodId: Int): ApiResult<FirstTopUpPayBean> {
            val params = JsonObject()
            params.addProperty("userId", UserManager.userIdPref().get())
            params.addProperty(
                "subBrandId",
                BrandManager.subBrandIdPref().get()
            )
            params.addProperty("distributeSubBrandId", -1)
            params.addProperty("openId", "")
            val data = JsonArray()
            val json = JsonObject()
            json.addProperty("productId", prodId)
            json.addProperty("productNum", 1)
            data.add(json)
            params.add("productReqVoList", data)
            val result = requestCreateOrder(params)
            return result.toApiResult()
        }

        /**
         * Runs on Dispatchers.IO and turns any thrown exception into an error bean with a generic
         * message, so callers receive an error result instead of an exception.
         */
        private suspend fun requestCreateOrder(params: JsonObject): RespDataJavaBean<FirstTopUpPayBean> {
            return withContext(Dispatchers.IO) {
                try {
                    ApiServiceFactory.getService(OrderApi::class.java).createOrder(params)
                } catch (e: Exception) {
                    e.printStackTrace()
                    RespDataJavaBeanError<FirstTopUpPayBean>("网络请求异常", e)
                }
            }
        }

        /**
         * Resets pending-payment state on whichever of the two known screens started the order;
         * for any other context, it does nothing.
         */
        private fun clearPayWaiting(context: Context) {
            (context as? CommonActPageActivity)?.apply {
                waitingPayResult = false
                loadingDialog.dismissDialog()
            }
            (context as? CheckInListActivity)?.cancelPayment()
        }

        /**
         * Shared by screens that pass their own scope and context. After a WeChat pay has
         * launched, the loader stays up until the pay result arrives, and each failure before that
         * calls clearPayWaiting.
         */
        fun handlePayLogic(scope: CoroutineScope, context: Context, productSkuId: Int) {
            if (LoginChecker.checkLoginForResult(context)) return
            scope.launch(KotlinExt.launchContext()) {
                when (val result = createOrder(productSkuId)) {
                    is ApiResult.ResourceError -> {
                        ToastUtils2.showError(result.message)
                        clearPayWaiting(context)
                    }

                    is ApiResult.ResourceSuccess -> {
                        // 需安装微信才能发起支付
                        if (PayChannelChecker().isAppInstalled(context, "FM_WEIXIN")) {
                            // Every argument is taken unchanged from the created order, so an
                            // order missing a field passes that gap straight to the pay call.
                            PayLauncher.startWeChatPay(
                                context,
                                result.data.partnerId,
                                result.data.prepayId,
                                result.data.packageValue,
                                result.data.nonceStr,
                                result.data.timeStamp,
                                result.data.sign
                            )
                        } else {
                            // Without the WeChat app, no pay result will ever arrive, so the
                            // waiting state is cleared here instead.
                            ToastUtils2.showToast(context, "未安装微信，无法完成支付")
                            clearPayWaiting(context)
                        }
                    }

                    is ApiResult.ResourceLoading -> {
                    }
                }
            }
        }
    }
}
