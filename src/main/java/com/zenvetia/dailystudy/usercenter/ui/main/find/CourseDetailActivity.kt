/*
 * Shows one course's detail page for the item number passed in the intent and lets the user buy
 * it. onCreate reads the item number, measures the screen width and a 15dp margin, then registers
 * the view-model observers and the buy button listener. The loaded entity is kept in courseDetail,
 * which the buy button reads: a paid course opens its order detail, otherwise an order is created
 * and a returned order number routes to the pay screen. Header and body images are sized by
 * ResizeListener so their height follows each picture's aspect ratio.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.ActivityCourseDetailBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.CourseDetailEntity
import com.zenvetia.dailystudy.usercenter.ui.main.find.viewmodel.CourseDetailViewModel
import com.zenvetia.dailystudy.usercenter.ui.order.OrderDetailActivity
import app.util.ClickUtils
import app.util.DensityUtils
import app.util.PriceFormatter
import app.util.ToastUtils
import app.util.UserUtils
import login.LoginNavigator

class CourseDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityCourseDetailBinding
    /**
     * Last entity delivered by the view model; while it is null, a logged-in user's tap on the buy
     * button does nothing.
     */
    private var courseDetail: CourseDetailEntity? = null
    /**
     * Screen width in pixels, used as the header image width and, minus two margins, as the body
     * image width.
     */
    private var screenWidth: Int = 0
    /**
     * 15dp converted to pixels; subtracted once per side from the screen width for body images.
     */
    private var margin: Int = 0

    private val viewModel: CourseDetailViewModel by lazy {
        ViewModelProvider(this).get(CourseDetailViewModel::class.java)
    }

    /**
     * Item number sent with the detail load, order creation, event tracking and pay routing; stays
     * "0" when the extra is absent or null.
     */
    private var itemNo = "0"

    companion object {
        /**
         * A null itemNo is stored as an extra but is read back in onCreate as "0".
         */
        fun createIntent(context: Context, itemNo: String?): Intent {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra("itemNo", itemNo)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityCourseDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        setPageTitle(getString(R.string.course_detail_title))

        itemNo = intent?.getStringExtra("itemNo") ?: "0"
        screenWidth = DensityUtils.getScreenWidth(this)
        margin = DensityUtils.dpToPx(this, 15f).toInt()

        observeViewModel()
        setupListeners()

        EventTracker.trackEvent("course_detailpage", "course_detailpage", itemNo)
    }

    private fun observeViewModel() {
        // A null entity only clears courseDetail; views already filled stay as they are.
        viewModel.courseDetail.observe(this) {
            courseDetail = it
            it?.let { entity ->
                val urlList = entity.mainPicUrlList
                // With no main pictures the header is hidden; otherwise only the first URL is
                // shown, at full screen width.
                if (urlList.isNullOrEmpty()) {
                    binding.ivHeader.visibility = View.GONE
                } else {
                    val req = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(createResizeListener(binding.ivHeader, screenWidth))
                        .setUri(Uri.parse(urlList[0]))
                        .build()

                    binding.ivHeader.controller = req
                }

                binding.tvName.text = entity.itemName
                // Only the top price carries the yuan sign; the bottom bar shows the bare
                // formatted number.
                binding.tvPrice.text = "¥${PriceFormatter.formatPrice(entity.price)}"
                binding.tvBottomPrice.text = PriceFormatter.formatPrice(entity.price)
                binding.tvIntroduce.visibility = if (entity.introduce.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.tvIntroduce.text = entity.introduce

                val mobilePicUrlList = entity.mobilePicUrlList
                if (!mobilePicUrlList.isNullOrEmpty()) {
                    // Each mobile picture is appended below any children llImages already has, in
                    // list order.
                    mobilePicUrlList.forEach { url ->
                        binding.llImages.addView(createImageView(url))
                    }
                }
            }
        }

        viewModel.createOrderResult.observe(this) { order ->
            if (order != null && !order.orderNumber.isNullOrEmpty()) {
                ARouter.getInstance().build("/mall/AppPayActivity")
                    .withString("orderId", order.orderNumber)
                    .withString("itemNo", itemNo)
                    .navigation(this)
            } else {
                ToastUtils.showToast(
                    this,
                    order?.errorMsg ?: getString(R.string.al_course_detai_buy_failed_tips)
                )
            }
        }

        // A null or empty message is replaced by the default purchase-failed text.
        viewModel.errorMessage.observe(this) { errorMessage ->
            ToastUtils.showToast(
                this,
                if (errorMessage.isNullOrEmpty()) getString(R.string.al_course_detai_buy_failed_tips) else errorMessage
            )
        }

        // Loading starts only after all three observers are registered.
        viewModel.loadCourseDetail(itemNo)
    }

    private fun setupListeners() {
        binding.btnBuy.setOnClickListener { view ->
            ClickUtils.trackClick(view)
            // Logged-out users go to login and nothing is tracked or ordered; the user must tap
            // again after logging in.
            if (!UserUtils.isLogin(this)) {
                LoginNavigator.navigateToLogin(this)
            } else {
                EventTracker.trackEvent("click_buy_btn", "course_detailpage", itemNo)
                courseDetail?.let { course ->
                    if ("PAID" == course.orderStatus) {
                        startActivity(
                            OrderDetailActivity.createIntent(
                                this,
                                course.orderNumber ?: ""
                            )
                        )
                    } else {
                        // The result arrives asynchronously through createOrderResult, which
                        // routes to payment or shows a toast.
                        viewModel.createOrder(
                            itemNo = itemNo,
                            phoneNum = UserUtils.getPhoneNum(this),
                            businessType = "NORMAL",
                            amountType = "NORMAL"
                        )
                    }
                }
            }
        }
    }

    private fun createImageView(url: String): SimpleDraweeView {
        val imageView = SimpleDraweeView(this)
        val uri = Uri.parse(url)

        // Params are set before the listener is built because ResizeListener keeps this same
        // object and later rewrites its width and height.
        imageView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        imageView.controller =
            Fresco.newDraweeControllerBuilder()
                .setControllerListener(createResizeListener(imageView, screenWidth - margin * 2)).setUri(uri).build()
        imageView.hierarchy = GenericDraweeHierarchyBuilder(resources)
            .setPlaceholderImage(R.drawable.free_video_course_detail_placeholder).build()

        return imageView
    }

    private fun createResizeListener(
        imageView: SimpleDraweeView,
        targetWidth: Int
    ): ControllerListener<ImageInfo?> {
        // Each call builds a separate listener bound to one view and its current layout params.
        return ResizeListener(imageView.layoutParams, targetWidth, imageView)
    }
}
