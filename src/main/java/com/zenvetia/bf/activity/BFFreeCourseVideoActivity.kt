/*
 * Extends the landscape video activity with selling flows: promotion lists, course goods details,
 * deposit and full-price payment, pay-result broadcasts, and dialogs that try to keep the user
 * from leaving. initNewVideo and initData attach LiveData observers that carry room data and
 * view-model results into private handlers, which post to other LiveData or open dialogs. Every
 * payment entry point goes through the shared clickThrottle and then either pay() or a direct
 * deposit request, each built as a JsonObject. The receiver registered in initData reads
 * payViewModel's depositNo to decide whether a result broadcast concerns this page, and it is
 * unregistered in onDestroy.
 */
package com.zenvetia.bf.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.zenvetia.bf.R
import com.zenvetia.bf.entity.LiveConfigEntity
import com.zenvetia.bf.sell.BFActionInfoViewModel
import com.zenvetia.bf.utils.BfPlayerHelper
import com.zenvetia.bf.utils.BfVideoHelper
import com.zenvetia.bf.view.BFAdvancePaymentDialogFragment
import com.zenvetia.bf.view.BFCourseAndCouponListDialog
import com.zenvetia.bf.view.BFCourseGoodsDetailDialog
import com.zenvetia.bf.view.BFFreeVideoExitAddWxDialog
import com.zenvetia.bf.view.BFFreeVideoExitDialog
import com.zenvetia.bf.view.BFKeepUserDialogFragment
import com.zenvetia.bf.view.BFLearnClockInDialog
import com.zenvetia.bf.view.BFShareCourseCreateImgDialog
import com.zenvetia.bf.view.BFShareCourseDialog
import com.zenvetia.bf.vm.BFFreeVideoViewModel
import com.zenvetia.bf.vm.BFVideoPayViewModel
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.core.bean.PaymentEntity
import com.zenvetia.core.ui.ClickThrottle
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsDetailEntity
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsEntity
import com.zenvetia.course.ui.video.newVideo.dialog.AdvancePaymentSuccessDialogFragment
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.Promote
import app.util.DensityUtils
import app.util.EventReporter
import app.util.StatisticsHelper
import app.util.ToastUtils
import app.util.UserUtils
import app.util.isPointCourse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginNavigator
import java.lang.ref.WeakReference

/**
 * Opened through ARouter by this path; the class is open, so subclasses can override its hooks.
 */
@Route(path = "/bf/BFFreeCourseVideoActivity")
open class BFFreeCourseVideoActivity : BFFragmentVideoLandActivity() {

    /**
     * Lazy, so the activity-scoped instance is fetched on first access; the ViewModelStore keeps
     * that instance across configuration changes.
     */
    val payViewModel by lazy {
        ViewModelProvider(this).get(BFVideoPayViewModel::class.java)
    }

    val freeVideoViewModel by lazy {
        ViewModelProvider(this).get(BFFreeVideoViewModel::class.java)
    }

    val actionInfoViewModel by lazy {
        ViewModelProvider(this).get(BFActionInfoViewModel::class.java)
    }

    /**
     * Kept so that onDestroy can unregister the same instance; it stays null until
     * registerPayReceiver runs.
     */
    private var resultReceiver: ResultOfPayReceiver? = null
    private var keepWatching = false
    private var liveMode = false
    /**
     * One throttle instance is shared by cardPay, detailPay, produceDialogDespositPay and
     * payDeposit, so a quick tap on any of them soon after another is refused with a toast.
     */
    private val clickThrottle =
        ClickThrottle(1000)

    override fun initNewVideo() {
        super.initNewVideo()
        // Each observer is bound to this activity's lifecycle, so the handlers run only while it
        // is at least started and stop for good on destroy.
        control.roomData.promoteList.observe(this, Observer { promotes ->
            loadPromoteList(promotes)
        })
        viewModel.promotePaused.observe(this, Observer<Boolean> {
            syncPromoteList(it)
        })
        control.roomData.newPromotes.observe(this, Observer {
            restorePromoteList(it)
        })
        control.roomData.roomEntered.observe(this, Observer {
            scheduleGxVideo(it)
        })
        freeVideoViewModel.showActionInfo.observe(this, Observer<Boolean> {
            onPayStatusChanged(it)
        })
        control.roomData.liveEnded.observe(this, Observer<Boolean> {
            refreshActionInfo(it)
        })
        // The live id rule used throughout the file: a point course uses playWebcastId, any other
        // course uses courseOnShowId.
        actionInfoViewModel.loadActionInfo(if (courseEntity.isPointCourse()) courseEntity.playWebcastId else courseEntity.courseOnShowId)
        viewModel.roundId.observe(this, Observer {
            // The round id goes to payViewModel before the round loads, because openSkuProduct
            // later reads it back through getRoundId.
            payViewModel.setRoundId(it)
            viewModel.loadRound(
                it,
                if (courseEntity.isPointCourse()) courseEntity.playWebcastId else courseEntity.courseOnShowId
            )
        })

    }

    override fun initData() {
        // Attached through a WeakReference, so the helper does not keep the activity alive; the
        // receiver later calls BfPlayerHelper.closePage.
        BfPlayerHelper.attach(WeakReference(this))
        super.initData()
        BFActionInfoViewModel.bind(
            this,
            4,
            if (courseEntity.isPointCourse()) courseEntity.playWebcastId else courseEntity.courseOnShowId
        )
        // Registered before any payment can start, so no result broadcast is missed; onDestroy
        // unregisters it.
        registerPayReceiver()
        // These three observers are what dismiss the loading indicator that payDeposit and pay
        // show: a payment entity opens the advance-payment dialog, a failure shows a toast, and
        // the unavailable event only hides the loading.
        payViewModel.getPaymentEntity().observe(this, Observer {
            showAdvancePaymentDialog(it)
        })
        payViewModel.getRequestFailedEvent().observe(this, Observer<Boolean> {
            onDepositPayFailed(it)
        })
        payViewModel.getUnavailableEvent().observe(this, Observer<Boolean> {
            onDepositPayDone(it)
        })
        freeVideoViewModel.courseGoodsDetail.observe(this, Observer {
            showCourseGoodsDetail(it)
        })
        // The load is requested before the observer attaches, but LiveData hands its latest value
        // to a new observer, so an early result is still applied.
        freeVideoViewModel.loadLiveConfig(courseEntity.classId)
        freeVideoViewModel.liveConfig.observe(this, Observer {
            applyLiveAutoPopup(it)
        })
    }

    /**
     * Only a liveEnded value of true clears the action info; false or null leaves it as it is.
     */
    private fun refreshActionInfo(status: Boolean?) {
        if (status == true) {
            actionInfoViewModel.clearActionInfo()
        }
    }

    fun setKeepWatching(keepWatching: Boolean) {
        this.keepWatching = keepWatching
    }

    private fun loadPromoteList(promotes: List<Promote>) {
        // When isZhouyiApp is true and the course carries a gxVideoBean, promotions are ignored
        // entirely and never reach the view model.
        if (AppConfig2.isZhouyiApp()) {
            if (courseEntity.gxVideoBean != null) {
                return
            }
        }
        freeVideoViewModel.handlePromoteList(
            promotes,
            UserUtils.getUserId(this),
            if (courseEntity.isPointCourse()) courseEntity.playWebcastId else courseEntity.courseOnShowId,
            courseEntity.classId
        )
    }

    /**
     * Receives promotePaused. Any value other than true, including null, republishes the cached
     * list so promotions return once the pause ends.
     */
    private fun syncPromoteList(screenOn: Boolean?) {
        if (screenOn != true && !control.roomData.cachedPromotes.value.isNullOrEmpty()
        ) {
            control.roomData.displayPromotes.postValue(control.roomData.cachedPromotes.value)
        }
    }

    private fun restorePromoteList(promotes: List<Promote>?) {
        // While promotions are paused, new ones are dropped here; syncPromoteList later restores
        // cachedPromotes instead.
        if (viewModel.promotePaused.value == true ||
            promotes.isNullOrEmpty()
        ) return
        // postValue can be called from any thread, and observers receive the value later on the
        // main thread.
        control.roomData.displayPromotes.postValue(promotes)
    }

    /**
     * Runs on every roomEntered emission, whatever its value.
     */
    private fun scheduleGxVideo(screenOn: Boolean?) {
        if (courseEntity.gxVideoBean != null) {
            lifecycleScope.launch(KotlinExt.launchContext()) {
                // After a 3000 ms delay the bean is read again, and the coroutine returns if it
                // has become null. The job belongs to lifecycleScope, so it is cancelled if the
                // activity is destroyed during the wait.
                delay(3000)
                viewBinding.unLockGXVideoView.setData(courseEntity.gxVideoBean ?: return@launch)
            }
        }
    }

    private fun onPayStatusChanged(payStatus: Boolean?) {
        // Only false clears the action info; true or null reloads it for the current live id.
        if (payStatus == false) {
            actionInfoViewModel.clearActionInfo()
        } else {
            actionInfoViewModel.loadActionInfo(if (courseEntity.isPointCourse()) courseEntity.playWebcastId else courseEntity.courseOnShowId)
        }
    }

    private fun showAdvancePaymentDialog(entity: PaymentEntity) {
        // The loading indicator started by a deposit request is hidden before the resulting dialog
        // appears.
        hideLoading()
        BFAdvancePaymentDialogFragment.newInstance(entity, courseEntity)
            .show(supportFragmentManager, "")
    }

    private fun onDepositPayFailed(failed: Boolean?) {
        hideLoading()
        ToastUtils.showToast(this, getString(R.string.bf_deposit_pay_error))
    }

    private fun onDepositPayDone(done: Boolean?) {
        hideLoading()
    }

    private fun showCourseGoodsDetail(entity: CourseGoodsDetailEntity?) {
        // A null entity means the detail request failed, so only a warning is shown.
        if (entity != null) {
            // Landscape maps to screen mode 1 and anything else to 0. The dialog is built with
            // that mode, so it matches the current orientation.
            if (viewModel.isLandscape.value == true) {
                entity.videoScreenMode = 1
            } else {
                entity.videoScreenMode = 0
            }
            BFCourseGoodsDetailDialog(entity.videoScreenMode).show(
                supportFragmentManager,
                "CourseGoodsDetailDialog"
            )
            val trackData = trackParams
            // The item number is added to the tracking parameters before course_detail_show is
            // reported.
            trackData["itemno"] = entity.itemNo
            EventReporter
                .reportActionParams("course_detail_show", commodityListEvent, trackData)
        } else {
            ToastUtils.showWarning(this, getString(R.string.get_course_detail_failed))
        }
    }

    private fun applyLiveAutoPopup(data: LiveConfigEntity?) {
        if (data == null) {
            return
        }
        // Only the two mixed combinations choose a type: liveAutoPopup 0 with depositAutoPopupFlag
        // 1 gives 1, and 1 with 0 gives 2. Both 0, both 1, or any other value leaves autoPopupType
        // as it was.
        if (data.liveAutoPopup == 0 && data.depositAutoPopupFlag == 1) {
            freeVideoViewModel.autoPopupType.setValue(1)
        } else if (data.liveAutoPopup == 1 && data.depositAutoPopupFlag == 0) {
            freeVideoViewModel.autoPopupType.setValue(2)
        }
    }

    /**
     * @param productNoStr 商品的itemno
     * @param orderNo      购买的ID
     * @param orderStatus  购买的状态
     * @param orderType    购买的类型{1:定金,2:全款}
     */
    private suspend fun pay(
        productNoStr: String?,
        orderNo: String?,
        orderStatus: String?,
        deprice: Double,
        orderType: Int,
    ): String? {
        // Runs on Main because it shows loading, reads LiveData values and shows toasts. It
        // returns an order id only from the full-price branch that reaches queryOrderDetail; every
        // other path returns null.
        return withContext(Dispatchers.Main) {
            var payID: String? = null
            showLoading()
            // Here the live id follows isPlayback, not isPointCourse as elsewhere in the file.
            val liveId =
                if (viewModel.isPlayback.value == true) courseEntity.playWebcastId else courseEntity.courseOnShowId
            // orderType 1 is the deposit request, and it needs at least one pay app to be
            // installed.
            if (orderType == 1) {
                if (payViewModel.isAnyPayAppInstalled(this@BFFreeCourseVideoActivity)) {
                    // A non-empty depositNo is what lets ResultOfPayReceiver act on the next
                    // pay-result broadcast.
                    payViewModel.getMutableDepositNo().postValue(getString(R.string.bf_deposit_pay_sucess))
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("liveId", liveId)
                    jsonObject.addProperty("classId", courseEntity.classId)
                    jsonObject.addProperty("depositAmount", deprice)
                    // videoType 2 marks playback and 1 marks live; a null isPlayback counts as
                    // live.
                    jsonObject.addProperty("videoType", if (viewModel.isPlayback.value == true) {
                        2
                    } else {
                        1
                    })
                    jsonObject.addProperty("itemNo", productNoStr)
                    jsonObject.addProperty("firstChannel", "APP")
                    // secondChannel is sent only for classType 0 or 1; any other class type leaves
                    // the key out.
                    if (courseEntity.classType == 0) {
                        jsonObject.addProperty("secondChannel", "NORMAL_ROOM")
                    } else if (courseEntity.classType == 1) {
                        jsonObject.addProperty("secondChannel", "BF_ROOM")
                    }
                    // The deposit result does not come back as a value here: payID stays null, and
                    // the outcome arrives through the payViewModel LiveData observed in initData.
                    payViewModel.queryDepositDetail(courseEntity, liveId, jsonObject)
                } else {
                    ToastUtils.showWarning(this@BFFreeCourseVideoActivity, getString(R.string.bf_install_wx_tips))
                }
            } else if (orderType == 2) {
                // An order already marked PAID is refused before any request is made. Loading is
                // hidden here because this early return skips the hideLoading at the end.
                if (orderStatus == "PAID") {
                    hideLoading()
                    ToastUtils.showWarning(
                        this@BFFreeCourseVideoActivity,
                        getString(R.string.course_detail_pay_again)
                    )
                    return@withContext null
                }
                // orderType 2 is the full-price order. Setting depositNo here also arms the
                // receiver for the result broadcast.
                payViewModel.getMutableDepositNo().postValue(getString(R.string.bf_course_pay_sucess))
                val jsonObject = JsonObject()
                jsonObject.addProperty("liveId", liveId)
                jsonObject.addProperty("classId", courseEntity.classId)
                jsonObject.addProperty("itemNo", productNoStr)
                jsonObject.addProperty("orderType", "NORMAL")
                jsonObject.addProperty("videoType", if (viewModel.isPlayback.value == true) {
                    2
                } else {
                    1
                })
                jsonObject.addProperty("firstChannel", "APP")
                if (courseEntity.classType == 0) {
                    jsonObject.addProperty("secondChannel", "NORMAL_ROOM")
                } else if (courseEntity.classType == 1) {
                    jsonObject.addProperty("secondChannel", "BF_ROOM")
                }
                jsonObject.addProperty("courseId", courseEntity.courseId)
                // The id returned for this order becomes pay()'s result, and callers write it back
                // to their entity.
                payID = payViewModel.queryOrderDetail(this@BFFreeCourseVideoActivity, orderNo, jsonObject)
            }
            // Reached by every path except the PAID return; an orderType other than 1 or 2 only
            // shows and hides loading, then returns null.
            hideLoading()
            return@withContext payID
        }
    }

    private fun registerPayReceiver() {
        resultReceiver = ResultOfPayReceiver()
        val filter = IntentFilter()
        filter.addAction("com.zenvetia.app.ACTION_PAY_RESULT")
        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps cannot reach this receiver.
        ContextCompat.registerReceiver(this, resultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun unregisterPayReceiver() {
        // Does nothing if registration never happened.
        resultReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * It is an inner class so it can reach payViewModel, courseEntity and supportFragmentManager
     * of the enclosing activity.
     */
    inner class ResultOfPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context?.apply {
                if (!isFinishing) {
                    // A null or empty depositNo, for example after navigateToMallProduct or
                    // openSkuProduct cleared it, makes the broadcast be ignored.
                    payViewModel.getDepositNo().value?.apply {
                        if (!isNullOrEmpty()) {
                            // A bundleData extra of false, or a missing one, counts as a failed
                            // payment.
                            if (intent?.getBooleanExtra("bundleData", false) == false) {
                                ToastUtils.showWarning(
                                    this@BFFreeCourseVideoActivity,
                                    this@BFFreeCourseVideoActivity.getString(R.string.bf_pay_fail)
                                )
                            } else {
                                val advancePaymentSuccessDialog = AdvancePaymentSuccessDialogFragment.newInstance(
                                    payViewModel.getDepositNo().value,
                                    courseEntity.teacherWeChatNumber,
                                    payViewModel.getOrderNumber().value,
                                    courseEntity
                                )
                                // State loss is allowed because the broadcast may arrive after the
                                // activity has saved its state, when a normal commit would throw.
                                supportFragmentManager.beginTransaction().add(advancePaymentSuccessDialog, "")
                                    .commitAllowingStateLoss()
                                // 关闭页面
                                BfPlayerHelper.closePage()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty, so the landscape state set by the parent class is not restored here.
     */
    override fun restoreLandscape() {}
    override fun initOrientation() {
        // isLandscape comes straight from the current configuration, not from a saved state.
        viewModel.isLandscape.setValue(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from a payment page, so live info is refreshed.
        // A null classId becomes 0, and a classId that is not an integer makes toInt throw.
        if (!courseEntity.isPointCourse()) {
            freeVideoViewModel.requestLiveInfo(courseEntity.courseOnShowId, (courseEntity.classId ?: "0").toInt())
        }
    }

    override fun onBackPressed() {
        // Both startTime and elapsedRealtime count milliseconds since boot, so the difference is
        // how long the page has been watched, converted to seconds.
        val screenTimeInSeconds = DensityUtils.toSeconds(SystemClock.elapsedRealtime() - startTime)

        // The checks run in order: leave full screen first, then show the unpaid-order dialog,
        // then handle a short visit, and only then show the exit dialogs.
        if (isCourseEntityReady() && viewModel.isFullScreen.value == true) {
            changeScreenOrientation(false)
        } else if (hasUnpaidOrders()) {
            showKeepUserDialog()
        } else if (startTime <= 0 || screenTimeInSeconds < 5) {
            exitPage()
        } else {
            /**
             * 可以加微信时优先弹出加微信弹窗
             * */
            if (UserUtils.isWeChatAddable(this, courseEntity.classId)
                && !courseEntity.teacherWeChatNumber.isNullOrEmpty()
            ) {
                // The isNullOrEmpty check just above guarantees that the number is non-null.
                BFFreeVideoExitAddWxDialog.newInstance(courseEntity.teacherWeChatNumber!!)
                    .show(supportFragmentManager, "FreeVideoExitAddWxDialog")
                return
            }
            // The exit dialog is shown only while isWeChatAddable is false and the live has not
            // ended. An addable user without a teacher number exits directly.
            if (!UserUtils.isWeChatAddable(this, courseEntity.classId)
                && control.roomData.liveEnded.value != true
            ) {
                // show dialog
                BFFreeVideoExitDialog.newInstance(screenTimeInSeconds).show(
                    supportFragmentManager,
                    "FreeVideoExitDialog"
                )
            } else {
                exitPage()
            }
        }
    }

    private fun hasUnpaidOrders(): Boolean {
        // The elvis operator binds tighter than the comparison, so each test is (size or 0) > 0; a
        // null value or null lists count as no unpaid orders.
        if (freeVideoViewModel.unpaidOrders.value?.depositList?.size ?: 0 > 0
            || freeVideoViewModel.unpaidOrders.value?.orderList?.size ?: 0 > 0
        )
            return true
        return false
    }

    fun showCourseAndCouponDialog(showLayout: Int = 0) {
        // A null classId is passed as "0". Both list-page and coupon events are reported each time
        // the dialog opens.
        val d = BFCourseAndCouponListDialog(showLayout, courseEntity.classId ?: "0")
        d.show(supportFragmentManager, "CourseAndCouponListDialog")
        val eventReporter = EventReporter
        eventReporter.reportActionParams("listpage_show", commodityListEvent, trackParams)
        eventReporter.reportActionParams("listpage_coupon_show", commodityListEvent, trackParams)
    }

    fun showCourseGoodsDetailDialog(entity: CourseGoodsEntity, isSale: Boolean = false) {
        val userId = UserUtils.getUserId(this)
        val liveId =
            if (courseEntity.isPointCourse()) courseEntity.playWebcastId else courseEntity.courseOnShowId
        val classId = courseEntity.classId
        // The result arrives through the courseGoodsDetail observer, which calls
        // showCourseGoodsDetail; isSale is sent as 1 or 0.
        freeVideoViewModel.loadCourseGoodsDetail(
            userId,
            liveId,
            classId,
            entity,
            if (isSale) 1 else 0
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is released before the pay receiver is unregistered.
        BfVideoHelper.release()
        unregisterPayReceiver()
    }

    private fun showShareCreateImgDialog(picUrl: String?) {
        val d = BFShareCourseCreateImgDialog(picUrl)
        d.show(supportFragmentManager, "ShareCourseCreateImgDialog")
    }

    fun showShareCourseDialog() {
        val shareCourseDialog = BFShareCourseDialog.newInstance(
            courseEntity, !(viewModel.isPlayback.value ?: false), playbackPageName
        ) { picUrl -> showShareCreateImgDialog(picUrl) }
        shareCourseDialog.show(supportFragmentManager, "ShareCourseDialog")
    }

    fun showLearnClockInDialog(type: Int = 0) {
        val clockInDialog =
            BFLearnClockInDialog(
                type,
                courseEntity,
                captureVideoBitmap()
            )
        clockInDialog.show(supportFragmentManager, "LearnClockInDialog")
        clockInDialog.bindShareCallBack {
            // Playback resumes once sharing completes.
            resumePlayback()
        }
    }
    /**
     * 用户离开时显示确认对话框
     */
    private fun showKeepUserDialog() {
        val value = freeVideoViewModel.unpaidOrders.value
        var keepUserDialogFragment = BFKeepUserDialogFragment()
        val bundle = Bundle()
        //优先弹订单未支付，其次定金未支付
        if ((value?.orderList?.size ?: 0) > 0) {
            value?.orderList?.getOrNull(0)?.also { order ->
                bundle.putParcelable("bundleData", order)
                keepUserDialogFragment.setCallbacks({
                    // Confirming opens the mall pay page with this order's number, and
                    // isFromVideoPage is set to true.
                    ARouter.getInstance().build("/mall/AppPayActivity")
                        .withString("orderId", order.orderNo)
                        .withBoolean("isFromVideoPage", true)
                        .navigation(this)
                }, {
                    // Declining closes the dialog and leaves the page.
                    keepUserDialogFragment.dismissAllowingStateLoss()
                    exitPage()
                })
                keepUserDialogFragment.arguments = bundle
                DialogUtils.showDialogSafely(keepUserDialogFragment, supportFragmentManager, "keep")
            }
        } else {
            value?.depositList?.getOrNull(0)?.also { deposit ->
                bundle.putParcelable("bundleDataExt", deposit)
                keepUserDialogFragment.setCallbacks({
                    // Confirming starts a checkout for the first unpaid deposit's depositNo.
                    payViewModel.loadCheckout(deposit.depositNo)
                }, {
                    keepUserDialogFragment.dismissAllowingStateLoss()
                    exitPage()
                })
                keepUserDialogFragment.arguments = bundle
                DialogUtils.showDialogSafely(keepUserDialogFragment, supportFragmentManager, "keep")
            }
        }
    }

    fun submitLearnRecord(finish: Int) {
        // finish is passed through unchanged, together with the user id, live id, class id and
        // phone number.
        freeVideoViewModel.reportLearnRecord(
            UserUtils.getUserId(this),
            if (courseEntity.isPointCourse()) courseEntity.playWebcastId else courseEntity.courseOnShowId,
            courseEntity.classId,
            finish,
            UserUtils.getPhoneNum(this)
        )
    }

    /** 卡片支付*/
    fun cardPay(data: CourseGoodsEntity) {
        // A throttled tap shows a warning and returns before any loading or request starts.
        if (clickThrottle.isFastClick()) {
            ToastUtils.showWarning(this, getString(R.string.course_goods_pay_quick_click_tips))
            return
        }
        // The coroutine belongs to lifecycleScope, so a payment still in progress is cancelled if
        // the activity is destroyed.
        lifecycleScope.launch {
            val answer = pay(
                data.itemNo,
                data.orderNumber,
                data.orderStatus,
                data.deposit,
                data.saleType
            )
            // 返回的订单号非空时，回写到实体
            if (!answer.isNullOrEmpty()) {
                // Writing the id back means a later pay call for the same entity sends this
                // orderNumber to queryOrderDetail.
                data.orderNumber = answer
            }
        }
    }

    /** 商品详情页支付*/
    fun detailPay(data: CourseGoodsDetailEntity) {
        // Same flow as cardPay, but for the detail entity shown in the goods detail dialog.
        if (clickThrottle.isFastClick()) {
            ToastUtils.showWarning(this, getString(R.string.course_goods_pay_quick_click_tips))
            return
        }
        lifecycleScope.launch {
            val answer = pay(
                data.itemNo,
                data.orderNumber,
                data.orderStatus,
                data.deposit,
                data.saleType
            )
            // 返回的订单号非空时，回写到实体
            if (!answer.isNullOrEmpty()) {
                data.orderNumber = answer
            }
        }
    }

    /**
     * Same throttle-then-pay flow as cardPay, with the order id written back to the goods entity.
     */
    fun produceDialogDespositPay(data: CourseGoodsEntity) {
        if (clickThrottle.isFastClick()) {
            ToastUtils.showWarning(this, getString(R.string.course_goods_pay_quick_click_tips))
            return
        }
        lifecycleScope.launch {
            val answer = pay(
                data.itemNo,
                data.orderNumber,
                data.orderStatus,
                data.deposit,
                data.saleType
            )
            // 返回的订单号非空时，回写到实体
            if (!answer.isNullOrEmpty()) {
                data.orderNumber = answer
            }
        }
    }

    fun navigateToMallProduct(data: CourseGoodsEntity) {
        // Clearing depositNo makes ResultOfPayReceiver ignore pay results produced by the mall
        // page.
        payViewModel.getMutableDepositNo().value = ""
        // A null classId is sent as 0, a missing roundId as 0 and a null courseId as 0; source is
        // NORMAL for classType 0 and BF for any other type.
        ARouter.getInstance()
            .build("/dailylogic/MallProductDetailActivity")
            .withInt("bundleDataExt", data.spu)
            .withInt("bundleDataExt10", (courseEntity.classId ?: "0").toInt())
            .withInt("roundId", viewModel.roundId.value ?: 0)
            .withInt("courseId", courseEntity.courseId ?: 0)
            .withString(
                "source",
                if (courseEntity.classType == 0) "NORMAL" else "BF"
            )
            .navigation(this)
    }

    fun openSkuProduct(data: CourseGoodsEntity) {
        // depositNo is cleared for the same reason as in navigateToMallProduct, and the round id
        // comes from the value the roundId observer stored.
        payViewModel.getMutableDepositNo().value = ""
        LoginNavigator.startSkuPurchase(
            this,
            data.sku,
            1,
            "LIVE_ROOM",
            payViewModel.getRoundId(),
            courseEntity.courseId ?: 0,
            if (courseEntity.classType == 0) "NORMAL" else "BF"
        )
    }

    fun isLiveMode():Boolean = liveMode

    /**
     * The throttle is checked before the amount, so even a refused zero amount uses up the
     * throttle window.
     */
    fun payDeposit(amount: Double) {
        if (clickThrottle.isFastClick()) {
            ToastUtils.showWarning(this, getString(R.string.course_goods_pay_quick_click_tips))
            return
        }
        // An amount of zero or less returns silently: no statistics, no loading and no request.
        if (amount <= 0) {
            return
        }
        // The statistics page is replay_page for point courses and liveplay_page otherwise, with a
        // null classId sent as empty text.
        if (courseEntity.isPointCourse()) {
            StatisticsHelper.recordActions(
                "click_deposit_logo",
                "replay_page",
                arrayOf(courseEntity.classId.orEmpty())
            )
        } else {
            StatisticsHelper.recordActions(
                "click_deposit_logo",
                "liveplay_page",
                arrayOf(courseEntity.classId.orEmpty())
            )
        }
        if (payViewModel.isAnyPayAppInstalled(this)) {
            showLoading()
            // setValue updates depositNo synchronously on the main thread, so it is already set
            // when the result broadcast arrives.
            payViewModel.getMutableDepositNo().setValue(getString(R.string.bf_deposit_pay_sucess))
            val liveId =
                if (viewModel.isPlayback.value == true) courseEntity.playWebcastId else courseEntity.courseOnShowId
            val jsonObject = JsonObject()
            jsonObject.addProperty("liveId", liveId)
            jsonObject.addProperty("classId", courseEntity.classId)
            jsonObject.addProperty("depositAmount", amount)
            jsonObject.addProperty("videoType", if (viewModel.isPlayback.value == true) {
                2
            } else {
                1
            })
            jsonObject.addProperty("itemNo", "")
            jsonObject.addProperty("firstChannel", "APP")
            if (courseEntity.classType == 0) {
                jsonObject.addProperty("secondChannel", "NORMAL_ROOM")
            } else if (courseEntity.classType == 1) {
                jsonObject.addProperty("secondChannel", "BF_ROOM")
            }
            // As in pay(), the outcome returns through the payViewModel observers in initData,
            // which also hide the loading shown above.
            payViewModel.queryDepositDetail(courseEntity, liveId, jsonObject)
        } else {
            // With no pay app installed, no loading is shown and only a warning appears.
            ToastUtils.showWarning(this, getString(R.string.bf_install_wx_tips))
        }
    }
}
