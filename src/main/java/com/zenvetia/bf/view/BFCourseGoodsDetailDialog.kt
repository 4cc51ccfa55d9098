/*
 * Shows a bottom-anchored dialog for the course goods detail held by the hosting
 * BFFreeCourseVideoActivity's view model. It fills in the header image, name, price, a
 * struck-through line price and deposit or full-pay buttons chosen by saleType. onActivityCreated
 * first computes sizes and binds the current LiveData value, then wires clicks, then sizes the
 * window from those values. A deposit or pay click writes saleType on the shared entity and hands
 * it to the activity's detailPay, unless isQuotaRedeemable holds, in which case a toast is shown
 * instead. Shows, clicks and close are reported through EventReporter using the activity's
 * trackParams map.
 */
package com.zenvetia.bf.view

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.util.DensityUtils
import app.util.EventReporter
import app.util.PriceFormatter
import app.util.ToastUtils
import com.zenvetia.appttstudy.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.zenvetia.bf.activity.BFFreeCourseVideoActivity
import com.zenvetia.course.databinding.DialogCourseDetailBinding
import com.zenvetia.course.ui.video.fragvideo.entity.CourseGoodsDetailEntity

/**
 * layoutMode 1 gives a window sized from screen width plus 50dp; any other value gives a
 * full-width window 456dp high with the header based on screen height.
 */
class BFCourseGoodsDetailDialog(
    private val layoutMode: Int = 0,
) : DialogFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: DialogCourseDetailBinding

    /**
     * Pixel width the header image is scaled to, and in mode 1 the base of the window width; set
     * in loadGoodsDetail.
     */
    private var baseWidth = 0
    private var offset = 0
    /**
     * Stays null when the host is not a BFFreeCourseVideoActivity, so nothing is bound, paid or
     * reported.
     */
    private var activity: BFFreeCourseVideoActivity? = null

    /**
     * Same object as the LiveData value; null makes the deposit and pay clicks no-ops and skips
     * the close report.
     */
    private var goodsDetail: CourseGoodsDetailEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.videoDialogPortraitTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Not attached to the container, since DialogFragment places the returned view in its own
        // dialog.
        mViewBinding = DialogCourseDetailBinding.inflate(LayoutInflater.from(context), container, false)
        return mViewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before updateWindowLayout, which reads baseWidth in mode 1.
        loadGoodsDetail()
        bindClickListeners()
        updateWindowLayout()
    }

    /**
     * Reads only the LiveData's current value without observing it, so later updates are not shown
     * and a null value leaves the layout's default views.
     */
    private fun loadGoodsDetail() {
        if (layoutMode == 1) {
            baseWidth = DensityUtils.getScreenWidth(context)
            offset = 0
        } else {
            // In this mode the header width follows screen height rather than width.
            baseWidth = DensityUtils.getScreenHeight(context)
            offset = DensityUtils.dp2px(context, 50f).toInt()
        }

        activity = getActivity() as? BFFreeCourseVideoActivity

        activity?.freeVideoViewModel
            ?.courseGoodsDetailLiveData()
            ?.value
            ?.apply {
                goodsDetail = this
                bindGoodsView(this)
            }
    }

    private fun updateWindowLayout() {
        dialog?.window?.apply {
            val layoutParams = attributes

            if (layoutMode == 1) {
                setGravity(Gravity.BOTTOM or Gravity.START)
                // Example: a 1080px screen at density 3 gives 1080 + 150 = 1230px.
                layoutParams.width =
                    baseWidth + DensityUtils.dp2px(this@BFCourseGoodsDetailDialog.context, 50f).toInt()
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                setGravity(Gravity.BOTTOM)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // At density 3 this is 456 × 3 = 1368px.
                layoutParams.height = DensityUtils.dp2px(this@BFCourseGoodsDetailDialog.context, 456f).toInt()
            }

            // Reassigning attributes is what makes the window apply the edited params.
            attributes = layoutParams
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindGoodsView(entity: CourseGoodsDetailEntity) {
        // The listener resizes the header to baseWidth, keeping the image's aspect ratio once the
        // final image arrives.
        val newDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
            .setUri(entity.itemPic)
            .setControllerListener(buildImageController(mViewBinding.ivHeader, baseWidth))

        mViewBinding.ivHeader.controller = newDraweeControllerBuilder.build()
        // textview
        mViewBinding.run {
            tvCourseName.text = entity.itemName
            tvPrice.text = "¥" + PriceFormatter.format(entity.price)

            // Only an exact 0.0 hides the old price; any other value is shown struck through.
            if (entity.linePrice == 0.0) {
                tvOldPrice.visibility = View.GONE
            } else {
                tvOldPrice.visibility = View.VISIBLE
                tvOldPrice.text = PriceFormatter.format(entity.linePrice)
                // Setting flags replaces all paint flags, so anti-aliasing must be set again
                // alongside strike-through.
                tvOldPrice.paint.flags =
                    Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        mViewBinding.run {
            // Puts the formatted deposit into the string's format argument and sets the button
            // background.
            fun updateBtn(strKey: Int, bgResId: Int) {
                tvDeposit.text = getString(strKey, PriceFormatter.format(entity.deposit))
                tvDeposit.setBackgroundResource(bgResId)
            }
            // 3 shows both buttons with paired backgrounds, 1 only deposit, 2 only full pay; any
            // other value leaves visibility as the layout has it.
            when (entity.saleType) {
                3 -> {
                    tvDeposit.visibility = View.VISIBLE
                    updateBtn(R.string.course_detail_deposit, R.drawable.course_goods_detail_deposit_bg)
                    tvPay.visibility = View.VISIBLE
                    // When quota can be redeemed the pay label shows the live_quota_0 text, and
                    // clicking it shows the same text as a toast.
                    if (isQuotaRedeemable()) {
                        tvPay.text = resources.getString(R.string.live_quota_0)
                    } else {
                        tvPay.text = getString(R.string.course_detail_all_pay)
                    }
                    tvPay.setBackgroundResource(R.drawable.course_goods_detail_pay_bg)

                    // The activity's map is changed in place with itemno and reused for both show
                    // events; the deposit show is reported only while trackParams is still
                    // non-null.
                    activity?.trackParams?.let { params ->
                        params.put("itemno", entity.itemNo)
                        EventReporter.reportActionParams(
                            "course_detail_pay_show",
                            activity?.commodityListEvent ?: "",
                            params
                        )
                        activity?.trackParams?.let { depositParams ->
                            depositParams.put("itemno", entity.itemNo)
                            EventReporter.reportActionParams(
                                "course_detail_deposit_show",
                                activity?.commodityListEvent ?: "",
                                depositParams
                            )
                        }
                    }
                }
                1 -> {
                    // Single-button background, since pay is hidden in this case.
                    updateBtn(R.string.course_detail_deposit, R.drawable.course_goods_detail_deposit_single_bg)
                    tvDeposit.visibility = View.VISIBLE
                    tvPay.visibility = View.GONE
                    activity?.trackParams?.let { params ->
                        params.put("itemno", entity.itemNo)
                        EventReporter.reportActionParams(
                            "course_detail_deposit_show",
                            activity?.commodityListEvent ?: "",
                            params
                        )
                    }
                }
                2 -> {
                    tvDeposit.visibility = View.GONE
                    tvPay.visibility = View.VISIBLE
                    if (isQuotaRedeemable()) {
                        tvPay.text = resources.getString(R.string.live_quota_0)
                    } else {
                        tvPay.text = getString(R.string.course_detail_all_pay)
                    }
                    tvPay.setBackgroundResource(R.drawable.course_goods_detail_pay_single_bg)


                    activity?.trackParams?.let { params ->
                        params.put("itemno", entity.itemNo)
                        EventReporter.reportActionParams(
                            "course_detail_pay_show",
                            activity?.commodityListEvent ?: "",
                            params
                        )
                    }
                }
            }
        }
    }

    private fun bindClickListeners() {
        mViewBinding.run {
            // Dismisses first, then reports the close only if a detail was loaded.
            ivClose.setOnClickListener {
                dismissAllowingStateLoss()
                val detail = goodsDetail ?: return@setOnClickListener
                activity?.trackParams?.let { params ->
                    params.put("itemno", detail.itemNo)
                    EventReporter.reportActionParams(
                        "course_detail_close",
                        activity?.commodityListEvent ?: "",
                        params
                    )
                }
            }
            // The quota check comes before saleType is changed, so a blocked click leaves the
            // entity untouched.
            tvDeposit.setOnClickListener {
                goodsDetail?.let {
                    // 如果是额度兑换课程的场景
                    if (isQuotaRedeemable()) {
                        ToastUtils.show(context, resources.getString(R.string.live_quota_0))
                        return@setOnClickListener
                    }
                    // Writes to the shared LiveData object, so detailPay and the view model see
                    // deposit mode.
                    it.saleType = 1
                    activity?.detailPay(it)

                    activity?.trackParams?.let { params ->
                        params.put("itemno", goodsDetail!!.itemNo)
                        EventReporter.reportActionParams(
                            "click_course_detail_deposit",
                            activity?.commodityListEvent ?: "",
                            params
                        )
                    }
                }
            }
            tvPay.setOnClickListener {
                goodsDetail?.let {
                    if (isQuotaRedeemable()) {
                        ToastUtils.show(context, resources.getString(R.string.live_quota_0))
                        return@setOnClickListener
                    }
                    // Marks the shared entity as full pay before handing it to detailPay.
                    it.saleType = 2
                    activity?.detailPay(it)
                    activity?.trackParams?.let { params ->
                        params.put("itemno", goodsDetail!!.itemNo)
                        EventReporter.reportActionParams(
                            "click_course_detail_pay",
                            activity?.commodityListEvent ?: "",
                            params
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns a listener that, on the final image, sets the view to the given width and a height
     * scaled by the image's aspect ratio.
     */
    private fun buildImageController(
        view: SimpleDraweeView,
        width: Int,
    ): ControllerListener<ImageInfo> {
        val layoutParams = view.layoutParams
        return object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                // A null info leaves the view at its current size.
                val info = imageInfo ?: return

                val height = info.height
                val weight = info.width

                layoutParams.width = width
                // Example: width 1080 and a 750×500 image give 1080 × 500 / 750 = 720px.
                layoutParams.height = ((width * height).toFloat() / weight).toInt()
                view.layoutParams = layoutParams
            }

            /**
             * On failure the header keeps its layout size.
             */
            override fun onFailure(id: String, throwable: Throwable) {
                // ignore
            }

            override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
                // ignore
            }
        }
    }

    /**
     * Takes the highest remaining quota among product-remain entries with this itemNo and the
     * highest quota among goods-list entries with this itemNo; missing lists or no match count as
     * 0. Example: goods quotas [0, 5] and remaining [0] give 5 > 0 && 0 == 0, so true; with no
     * goods list it is false.
     */
    fun isQuotaRedeemable(): Boolean {
        // 当前商品剩余额度，取最大值
        val priceIds = activity?.freeVideoViewModel?.productRemainListLiveData()?.value?.filter {
            it.itemNo.equals(goodsDetail?.itemNo, ignoreCase = false)
        }?.map {
            it.quota
        }?.maxOrNull() ?: 0


        val quotaIds = activity?.freeVideoViewModel?.courseGoodsListLiveData()?.value?.filter {
            it.itemNo == goodsDetail?.itemNo
        }?.map {
            it.quota
        }?.maxOrNull() ?: 0
        // 如果所有档位额度不为0
        // 并且剩余额度为0
        val isQuotaRedeemable = quotaIds > 0 && priceIds == 0
        return isQuotaRedeemable
    }
}
