/*
 * Renders one order row in the order list and drives that row's behaviour. bind fills the view
 * from a MyOrderBean in three passes: image and prices first, then a branch on order status that
 * shows either the pay controls with a live countdown or the invoice link, then a PAID check and
 * an order-source check that override visibility set earlier, so their order matters. The holder
 * owns at most one CountDownTimer at a time. bind and release both cancel it, and
 * MyOrderListAdapter calls release when the row is recycled.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.utils.EventTracker
import app.util.PriceFormatter
import com.zenvetia.calligraphy.utils.TimeUtils
import com.zenvetia.dailystudy.usercenter.order.OrderStatusActivity
import com.zenvetia.dailystudy.usercenter.order.entity.OrderExtBean
import com.zenvetia.module.dailylogic.databinding.ItemMyOrderListBinding
import com.zenvetia.appttstudy.R
import router.RouterHelper
import router.WebPageLauncher
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyOrderHolder(private val binding: ItemMyOrderListBinding) : RecyclerView.ViewHolder(binding.root) {

    private var currentItem: MyOrderBean? = null
    /**
     * Ticker for the unpaid countdown, replaced on each bind and cancelled in release, so an
     * earlier order's timer never writes into a reused row.
     */
    private var countDownTimer: CountDownTimer? = null

    @SuppressLint("SetTextI18n")
    fun bind(item: MyOrderBean) {
        currentItem = item
        // Cancel before rebinding: holders are reused, and a timer left from the previous item
        // would keep overwriting orderRemainingTime with that order's time.
        countDownTimer?.cancel()
        countDownTimer = null
        // A null currency falls back to ¥, and the same symbol prefixes the coupon, paid and goods
        // prices.
        val currency = item.currency ?: "¥"
        //订单图片
        Glide.with(binding.orderImage)
            .load(item.pictureUrl)
            .placeholder(R.drawable.icon_placeholder)
            .into(binding.orderImage)
        //订单名称
        binding.orderName.text = item.itemName
        //优惠金额
        if (item.couponAmount != null && item.couponAmount != 0.0) {
            // A null or exactly 0.0 amount shows the hint text instead. For example, couponAmount
            // 5.0 with currency "¥" gives "-¥" followed by the formatted 5.0, with no space,
            // unlike the paid price below.
            binding.orderCouponPrice.text =
                "-$currency${PriceFormatter.format(item.couponAmount.toDouble())}"
        } else {
            binding.orderCouponPrice.text =
                itemView.context.getString(R.string.daily_nothint)
        }
        //支付金额
        binding.orderPayPrice.text =
            currency + " " + PriceFormatter.format(item.paidAmount)
        //未支付中的订单 显示去支付
        if (item.orderStatus == "UNPAID") {
            binding.cancelPay.visibility = View.VISIBLE
            // The countdown shows only when the order carries both times. remainTime comes from
            // the item, and a value of zero or less leaves the label visible but empty.
            if (item.expireTime != null && item.currentTime != null) {
                val remainTime = item.remainTime
                binding.orderRemainingTime.visibility = View.VISIBLE
                if (remainTime > 0) {
                    // Ticks every 1000 ms from remainTime. For example, remainTime 90000 updates
                    // the label about once a second from 90 s down, and onFinish blanks it at
                    // zero.
                    countDownTimer = object : CountDownTimer(remainTime, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            binding.orderRemainingTime.text = itemView.context.getString(
                                R.string.daily_shengyu_shijian,
                                TimeUtils.formatDuration(millisUntilFinished),
                            )
                        }

                        override fun onFinish() {
                            binding.orderRemainingTime.text = ""
                        }
                    }
                    countDownTimer?.start()
                } else {
                    binding.orderRemainingTime.text = ""
                }
            } else {
                binding.orderRemainingTime.text = ""
                binding.orderRemainingTime.visibility = View.GONE
            }
            binding.orderPayText.text = itemView.context.getString(R.string.daily_for_the_payment1)
            binding.orderPayDesc.visibility = View.GONE
            binding.openDrawBill.visibility = View.GONE
            binding.orderPaySubmit.visibility = View.VISIBLE
            //去支付点击埋点
            binding.orderPaySubmit.setOnClickListener {
                EventTracker.track(
                    "click_paid_btn",
                    "unpaid_listpage",
                )
                // Mini-mall products go to the order status screen and need itemNo, courseId and
                // courseType. If any of them is missing, the tap is tracked but does nothing.
                // Other orders go through the router to the pay page by order number.
                if (item.orderTypeLabel == "MINI_MALL_PRODUCT") {
                    if (item.itemNo.isNullOrEmpty() || item.courseId.isNullOrEmpty() || item.courseType == null) return@setOnClickListener
                    OrderStatusActivity.start(
                        itemView.context,
                        item.orderNumber,
                        1,
                        OrderExtBean(item.courseId, item.courseType),
                    )
                } else {
                    RouterHelper.getInstance().build("/mall/AppPayActivity")
                        .withString("orderId", item.orderNumber)
                        .withBoolean("isFromVideoPage", false)
                        .navigation(itemView.context)
                }
            }
        } else {
            // Any status other than UNPAID hides the cancel button, the pay button and the
            // countdown. The invoice link shows only when canShowDrawBill allows it.
            binding.cancelPay.visibility = View.GONE
            binding.orderPayText.text = itemView.context.getString(R.string.daily_payment2)
            binding.orderPayDesc.visibility = View.VISIBLE
            //支持开发票 未支付订单不支持开发票
            binding.openDrawBill.visibility =
                if (item.canShowDrawBill()) View.VISIBLE else View.GONE
            binding.orderPaySubmit.visibility = View.GONE
            binding.orderRemainingTime.visibility = View.GONE
            // Opens the invoice web page with subOrderNo as the query parameter. The listener is
            // set even when the link is hidden.
            binding.openDrawBill.setOnClickListener {
                //状态成功查看发票
                WebPageLauncher()
                    .url(
                        "http://trade.example/invoice-h5/index.html?"
                                + "subOrderNumber=${item.subOrderNo}",
                    )
                    .title(itemView.context.getString(R.string.daily_open_draw_bill))
                    .launch()
            }
        }
        //支付成功
        if (item.orderStatus == "PAID") {
            // Runs after the status branch, so this check alone decides orderPayDesc: it is
            // visible with the paid label only for PAID and hidden for every other status.
            binding.orderPayDesc.visibility = View.VISIBLE
            binding.orderPayDesc.text = "已支付"
        } else {
            binding.orderPayDesc.visibility = View.GONE
        }
        //SAAS订单
        if (item.orderSource == "SAAS_ORDER" || item.orderSource == "SAAS_DEPOSIT") {
            binding.goodsName.visibility = View.VISIBLE
            binding.goodsDivision.visibility = View.VISIBLE
            binding.payTime.visibility = View.VISIBLE
            binding.goodsPayPrice.visibility = View.VISIBLE

            binding.goodsName.text = item.itemName
            // A null paidTime gives an empty label. Otherwise the value is read as epoch
            // milliseconds and formatted in the device's default time zone.
            binding.payTime.text = if (item.paidTime == null) "" else SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm:ss",
                Locale.getDefault()
            ).format(
                Date(
                    item.paidTime.toLong()
                )
            ) ?: ""
            binding.goodsPayPrice.text =
                currency + " " + PriceFormatter.format(item.paidAmount)

            binding.orderImage.visibility = View.GONE
            binding.orderName.visibility = View.GONE
            binding.orderCouponName.visibility = View.GONE
            binding.orderCouponPrice.visibility = View.GONE
            binding.orderDivision.visibility = View.GONE
            binding.orderPayText.visibility = View.GONE
            binding.orderPayPrice.visibility = View.GONE
            binding.orderRemainingTime.visibility = View.GONE
            binding.cancelPay.visibility = View.GONE
            binding.orderPaySubmit.visibility = View.GONE
            binding.openDrawBill.visibility = View.GONE
        } else {
            // Standard rows restore the views that SAAS rows hide, but leave the countdown,
            // cancel, pay and invoice views as the status branch set them.
            binding.goodsName.visibility = View.GONE
            binding.goodsDivision.visibility = View.GONE
            binding.payTime.visibility = View.GONE
            binding.goodsPayPrice.visibility = View.GONE

            binding.payTime.visibility = View.GONE
            binding.goodsPayPrice.visibility = View.GONE

            binding.orderImage.visibility = View.VISIBLE
            binding.orderName.visibility = View.VISIBLE
            binding.orderCouponName.visibility = View.VISIBLE
            binding.orderCouponPrice.visibility = View.VISIBLE
            binding.orderDivision.visibility = View.VISIBLE
            binding.orderPayText.visibility = View.VISIBLE
            binding.orderPayPrice.visibility = View.VISIBLE
        }
    }

    fun getBinding() = binding

    fun release() {
        countDownTimer?.cancel()
        countDownTimer = null
        // Glide rejects requests for a destroyed activity, so the image is cleared only while the
        // host is alive. The timer is stopped first either way.
        if ((binding.orderImage.context as AppCompatActivity).isDestroyed) return
        Glide.with(binding.orderImage)
            .clear(binding.orderImage)
    }
}
