/*
 * Shows one course's detail screen and starts its purchase or sign-up flow. onCreate measures the
 * screen, observes the view model's course detail, then requests that detail with courseId, type
 * and the user id. Each emission is cached in courseBean, adds one auto-sized image per picture
 * URL, fills the price and hides the loading view. The buy button reads courseBean together with
 * login state, discoveryProductType, orderStatus, payPrice and buyWay. It then makes a free order,
 * makes a paid order that leads to the pay screen, opens a teacher WeChat dialog or shows the
 * teacher QR dialog.
 */
package com.zenvetia.dailystudy.quality

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.ActivityBfCourseDetailBinding
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseAddTeacherWXDialog
import com.zenvetia.calligraphy.ui.bbs.advertise.SignExperienceCourseDataObject
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.learn.ui.FreeAddTeacherDialog
import com.zenvetia.dailystudy.usercenter.entity.NewCourseBean
import com.zenvetia.dailystudy.usercenter.ui.main.find.viewmodel.NewCourseDetailModel
import app.util.ToastUtils
import app.util.DensityUtils
import app.util.PriceFormatter
import app.util.UserUtils
import app.util.VersionUtils
import com.zenvetia.appttstudy.R
import login.LoginNavigator
import com.alibaba.android.arouter.launcher.ARouter
import user.UserManager
import viewbinding.ViewBindingDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.imagepipeline.image.ImageInfo

/**
 * The route path is the same string launch builds, so launch always opens this screen in the
 * "mall" group.
 */
@Route(path = "/mall/NewCourseDetailActivity", group = "mall")
class NewCourseDetailActivity : BaseActivity() {

    companion object {
        /**
         * The extra names "courseId" and "type" match the Autowired fields below. A null courseId
         * is passed through as is.
         */
        fun launch(context: Context, courseId: String?, type: String) {
            ARouter.getInstance().build("/mall/NewCourseDetailActivity")
                .withString("courseId", courseId)
                .withString("type", type)
                .navigation(context)
        }
    }

    private val binding: ActivityBfCourseDetailBinding by ViewBindingDelegate(ActivityBfCourseDetailBinding::class.java, this)

    private val viewModel: NewCourseDetailModel by viewModels()

    /**
     * A single dialog instance is reused, and its arguments are replaced before each show.
     */
    private val addTeacherDialog = FreeAddTeacherDialog()

    /**
     * Compared against "2" and "3" to pick tracking event names, and also sent as-is in the detail
     * request.
     */
    @Autowired
    @JvmField
    var type: String = ""

    @Autowired
    @JvmField
    var courseId: String = ""

    /**
     * Set in onCreate. Together with edgePadding it gives the image width screenWidth - 2 *
     * edgePadding.
     */
    private var screenWidth = 0 // 屏幕宽度

    /**
     * For example, 15dp at density 3 is 45px, so on a 1080px screen each image is laid out 990px
     * wide.
     */
    private var edgePadding = 0 // 图片预留边距

    /**
     * Null until the first detail emission. While it is null, a buy tap after login only records
     * tracking and does nothing else.
     */
    private var courseBean: NewCourseBean? = null

    /**
     * One lazily created loading dialog is shared by both paid-order paths.
     */
    private val loadingDialog: DialogFragment by lazy { return@lazy CommonLoadingDialog.newInstance() }

    /**
     * Does nothing if the dialog is already showing or the teacher QR LiveData holds no value.
     * Otherwise it passes wxChatId as "bundleData" and wxChatCode as "bundleDataExt".
     */
    private fun showTeacherQrDialog() {
        if (!DialogUtils.isShowing(addTeacherDialog)) {
            if (viewModel.getTeacherQrCode().value != null) {
                val bundle = Bundle()
                bundle.putString("bundleData", viewModel.getTeacherQrCode().value?.wxChatId)
                bundle.putString("bundleDataExt", viewModel.getTeacherQrCode().value?.wxChatCode)
                addTeacherDialog.arguments = bundle
                DialogUtils.show(addTeacherDialog, supportFragmentManager)
            }
        }
    }

    private fun createDirectOrder(bean: NewCourseBean) {
        // Only itemStatus 1 counts as on sale. Null or any other value shows the taken-down toast
        // and sends no request.
        if (bean.itemStatus == null || bean.itemStatus != 1) {
            ToastUtils.showShort(this, getString(R.string.al_product_take_down_tips))
            return
        }
        val body = JsonObject().apply {
            addProperty("userId", UserManager.getInstance().getUserId())
            // liveId and classId are fixed at -1, and the channel fields are constants. The body
            // matches the paid branch of onBuyButtonClick key for key.
            addProperty("liveId", -1)
            addProperty("classId", -1)
            addProperty("itemNo", bean.itemNo)

            addProperty("orderType", "DISCOVERY")
            addProperty("orderTypeString", "DISCOVERY")
            addProperty("targetGroupId", bean.targetGroupId)
            addProperty("sourceGroupId", bean.sourceGroupId)
            addProperty("channelId", 3)
            addProperty("channelCode", "sunalnds_app_android")
            addProperty("createOrderChannel", 6)
            addProperty("discoveryProductId", bean.discoveryProductId)
            addProperty("discoveryProductType", bean.discoveryProductType)
            addProperty("discoveryCourseId", bean.discoveryCourseId)
            addProperty("discoveryCourseType", bean.discoveryCourseType)

        }
        // dialog is null before the fragment has created its dialog. This check keeps a second tap
        // from showing it twice.
        if (loadingDialog.dialog == null || loadingDialog.dialog?.isShowing == false) {
            DialogUtils.show(loadingDialog, supportFragmentManager)
        }
        viewModel.createOrder(body) {
            // Skips all UI work if the screen was destroyed before the order returned.
            // dismissAllowingStateLoss allows dismissal even after state was saved.
            if (!this@NewCourseDetailActivity.isDestroyed) {
                if (loadingDialog.isAdded) {
                    loadingDialog.dismissAllowingStateLoss()
                }
                // An empty order number still dismisses the loading dialog but opens no pay screen
                // and shows no message.
                if (it.orderNumber.isNotEmpty()) {
                    // itemNo comes from the detail LiveData, not from the bean argument.
                    ARouter.getInstance().build("/mall/AppPayActivity")
                        .withString("orderId", it.orderNumber)
                        .withString("itemNo", viewModel.getCourseDetail().value?.itemNo)
                        .navigation(this@NewCourseDetailActivity)
                }
            }
        }
    }

    /**
     * The view starts full width and wrap-content high, with a placeholder. The controller
     * listener later sets its real size once the image is decoded.
     */
    private fun createPictureView(imgUrl: String): SimpleDraweeView {
        // 创建图片View
        val imageView = SimpleDraweeView(this)

        val uri = Uri.parse(imgUrl)

        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = layoutParams
        // FIT_XY stretches the decoded image to exactly the bounds set in onFinalImageSet, so the
        // aspect-ratio height there is what keeps it undistorted.
        imageView.scaleType = ImageView.ScaleType.FIT_XY

        // 设置图片加载控制器
        val controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(createImageCallback(imageView, screenWidth - 2 * edgePadding)) // 设置回调
                .setUri(uri)
                .build()

        imageView.controller = controller

        imageView.hierarchy = GenericDraweeHierarchyBuilder(resources)
            .setPlaceholderImage(R.drawable.free_video_course_detail_placeholder) // 图片加载前的占位符
            .build()
        return imageView
    }

    private fun createImageCallback(
            sdv: SimpleDraweeView,
            destWidth: Int
    ): ControllerListener<ImageInfo> {
        // Captures the params object assigned in createPictureView. onFinalImageSet mutates and
        // reassigns this same object.
        val layoutParams = sdv.layoutParams
        return object : BaseControllerListener<ImageInfo> () {
            override fun onIntermediateImageSet(id: String, info: ImageInfo?) {
                // ignore
            }

            override fun onFinalImageSet(id: String, info: ImageInfo?, animatable: Animatable?) {
                // A null info leaves the view at its wrap-content size.
                if (info == null) return
                val imageHeight = info.height // 原始图片高度
                val imageWidth = info.width // 原始图片宽度

                // The height scales with the width ratio. A 750x1500 image at destWidth 990 gives
                // 990 * 1500 / 750 = 1980. The float divisor keeps the fraction before the final
                // toInt.
                layoutParams.width = destWidth
                // 按目标宽度与原始图片宽度的比例计算缩放后的高度
                layoutParams.height = (destWidth * imageHeight / imageWidth.toFloat()).toInt()

                // Reassigning the params makes the view request a new layout with the new size.
                sdv.layoutParams = layoutParams
            }

            /**
             * A failed load leaves the view at its current size.
             */
            override fun onFailure(id: String, throwable: Throwable) {
                // ignore
            }
        }
    }

    private fun loadCourseDetail() {
        // The observer is registered before the request is sent so the response is received. Each
        // emission adds its pictures after any views already in llPicContainer.
        viewModel
                .getCourseDetail()
                .observe(this) {
                    courseBean = it
                    if (!it.itemPicList.isNullOrEmpty()) {
                        it.itemPicList?.forEach { s ->
                            binding.llPicContainer.addView(createPictureView(s))
                        }
                    }
                    // A null payPrice is formatted as 0.0.
                    binding.tvPrice.text = PriceFormatter.format(it.payPrice ?: 0.0).toString()
                    // The loading overlay stays visible until the first detail emission.
                    binding.viewLoading.visibility = View.GONE
                }

        val body = JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("type", type)
            addProperty("userId", UserManager.getInstance().getUserId())
        }

        viewModel.requestCourseDetail(body)
    }

    private fun bindClickListeners() {
        binding.btnBuy.setOnClickListener { v -> onBuyButtonClick(v) }
    }

    private fun onBuyButtonClick(view: View?) {
        // A user who is not logged in is sent to login before any tracking or ordering.
        VersionUtils.ClickUtils.trackClick(view)
        if (!UserUtils.isLogin(this)) {
            LoginNavigator.toLogin(this)
            return
        }
        if (type == "2") {
            // The tracked item number is the LiveData's current itemNo, so it is null if no detail
            // has arrived yet.
            EventTracker.trackEvent("click_registration_btn", "BFcourse_detail_page", viewModel.getCourseDetail().value?.itemNo)
        } else if (type == "3") {
            EventTracker.trackEvent("click_buy_btn", "formal_course_detail_page", viewModel.getCourseDetail().value?.itemNo)
        }

        courseBean?.let {
            // discoveryProductType 1 uses orderStatus and payPrice to decide. Any other value,
            // including null, falls through to buyWay.
            if (it.discoveryProductType != null && it.discoveryProductType == 1) {
                if (it.orderStatus != "PAID") {
                    // Only an exact 0.0 counts as free. A null payPrice is not equal to 0.0 and
                    // takes the paid branch.
                    if (it.payPrice == 0.0) { // 免费
                        if (it.itemStatus == null || it.itemStatus != 1) {
                            ToastUtils.showShort(this, getString(R.string.al_product_take_down_tips))
                            return
                        }
                        val body = JsonObject().apply {
                            addProperty("userId", UserManager.getInstance().getUserId())
                            // Unlike the paid body, this one takes orderType values from the bean,
                            // uses snake_case channel keys and shows no loading dialog.
                            addProperty("itemNo", it.itemNo)

                            addProperty("targetGroupId", it.targetGroupId)
                            addProperty("sourceGroupId", it.sourceGroupId)
                            addProperty("orderType", it.orderType)
                            addProperty("orderTypeString", it.orderTypeString)
                            addProperty("discoveryCourseId", it.discoveryCourseId)
                            addProperty("discoveryCourseType", it.discoveryCourseType)
                            addProperty("createOrderChannel", 6)

                            addProperty("channel_id", 3)
                            addProperty("channel_code", "sunalnds_app_android")
                        }

                        // On success it opens the WeChat dialog with the order number, user name
                        // and the teacher's WeChat code and id from the response.
                        viewModel.createFreeOrder(body) { bean ->
                            AdvertiseAddTeacherWXDialog.show(supportFragmentManager,
                                SignExperienceCourseDataObject(
                                    bean.orderNo,
                                    bean.userName,
                                    bean.wxChatCode,
                                    bean.wxChatId
                                ),
                            "")
                        }

                    } else { // 付费
                        // Same on-sale check as createDirectOrder.
                        if (it.itemStatus == null || it.itemStatus != 1) {
                            ToastUtils.showShort(this, getString(R.string.al_product_take_down_tips))
                            return
                        }
                        val body = JsonObject().apply {
                            addProperty("userId", UserManager.getInstance().getUserId())
                            addProperty("liveId", -1)
                            addProperty("classId", -1)
                            addProperty("itemNo", it.itemNo)
                            addProperty("orderType", "DISCOVERY")
                            addProperty("orderTypeString", "DISCOVERY")
                            addProperty("targetGroupId", it.targetGroupId)
                            addProperty("sourceGroupId", it.sourceGroupId)
                            addProperty("channelId", 3)
                            addProperty("channelCode", "sunalnds_app_android")
                            addProperty("createOrderChannel", 6)
                            addProperty("discoveryProductId", it.discoveryProductId)
                            addProperty("discoveryProductType", it.discoveryProductType)
                            addProperty("discoveryCourseId", it.discoveryCourseId)
                            addProperty("discoveryCourseType", it.discoveryCourseType)
                        }
                        // Same duplicate-show guard, destroyed check and pay-screen navigation as
                        // createDirectOrder.
                        if (loadingDialog.dialog == null || loadingDialog.dialog?.isShowing == false) {
                            DialogUtils.show(loadingDialog, supportFragmentManager)
                        }
                        viewModel.createOrder(body) { order ->
                            if (!this@NewCourseDetailActivity.isDestroyed) {
                                // 隐藏加载框
                                if (loadingDialog.isAdded) {
                                    loadingDialog.dismissAllowingStateLoss()
                                }

                                if (order.orderNumber.isNotEmpty()) {
                                    ARouter.getInstance().build("/mall/AppPayActivity")
                                        .withString("orderId", order.orderNumber)
                                        .withString("itemNo", viewModel.getCourseDetail().value?.itemNo)
                                        .navigation(this@NewCourseDetailActivity)
                                }
                            }
                        }
                    }
                } else {
                    // 获取老师微信信息
                    val body = JsonObject().apply {
                        // For an already paid order, the teacher's WeChat details are fetched by
                        // the stored orderNumber.
                        addProperty("orderNumber", it.orderNumber)
                    }
                    // The dialog gets itemNo and an empty string where the free path passes
                    // orderNo and userName.
                    viewModel.getTeacherWxCode(body) { bean ->
                        AdvertiseAddTeacherWXDialog.show(supportFragmentManager,
                            SignExperienceCourseDataObject(
                                viewModel.getCourseDetail().value?.itemNo,
                                "",
                                bean.wxChatCode,
                                bean.wxChatId
                            ),
                        "")
                    }
                }
            } else { // 按购买方式处理
                // Reads buyWay from the LiveData. Values other than "LinkTeacher" and "DirectBuy",
                // including null, do nothing.
                when (viewModel.getCourseDetail().value?.buyWay) {
                    "LinkTeacher" -> {
                        // Shows nothing unless the teacher QR code LiveData already holds a value.
                        showTeacherQrDialog()
                    }
                    "DirectBuy" -> {
                        createDirectOrder(it)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate, so the layout exists when the base
        // class's onCreate runs.
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.course_detail_title))
        // Must be set before loadCourseDetail because createPictureView reads both values when
        // detail arrives.
        screenWidth = DensityUtils.getScreenWidth(this) // 屏幕宽度
        edgePadding = DensityUtils.dp2px(this, 15f).toInt() // 图片预留边距

        // Registers the observer and sends the request. The page stays behind viewLoading until
        // the response comes back.
        loadCourseDetail() // 获取课程详情

        bindClickListeners() // 绑定点击事件

        // Page-view tracking reads whatever itemNo the detail LiveData holds at this moment.
        if (type == "2") {
            EventTracker.trackEvent("BFcourse_detail_page", "BFcourse_detail_page", viewModel.getCourseDetail().value?.itemNo)
        } else if (type == "3") {
            EventTracker.trackEvent("formal_course_detail_page", "formal_course_detail_page", viewModel.getCourseDetail().value?.itemNo)
        }
    }

}
