/*
 * Shows one order fetched by the orderNo extra and offers the actions its state allows. load()
 * runs on every onResume, so returning from the cashier or any other page shows fresh state.
 * Cancel and confirm go through act(), which reloads on success. All requests share a one-field
 * body built from orderNo.
 */
package com.zenvetia.dailystudy.usercenter.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.util.PriceFormatter
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.order.entity.OrderExtBean
import com.zenvetia.dailystudy.usercenter.order.entity.OrderListBean
import com.zenvetia.module.dailylogic.databinding.ActivityOrderStatusBinding
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import viewbinding.ViewBindingDelegate
import com.zenvetia.appttstudy.R

/** One order by its number: state, address, goods and amounts; pay or cancel it, or confirm receipt. */
@Route(path = "/dailylogic/orderStatus")
class OrderStatusActivity : BaseActivity() {

    companion object {
        fun start(context: Context, orderNo: String?, orderType: Int = 0, extBean: OrderExtBean? = null) {
            context.startActivity(
                Intent(context, OrderStatusActivity::class.java)
                    .putExtra("orderNo", orderNo)
                    .putExtra("orderType", orderType)
                    .putExtra("extBean", extBean)
            )
        }
    }

    private val binding by ViewBindingDelegate(ActivityOrderStatusBinding::class.java, this)
    private val api get() = ApiServiceFactory.create(MallOrderApi::class.java)
    /**
     * A missing extra becomes an empty string, which is still sent as orderNo.
     */
    private val orderNo by lazy { intent.getStringExtra("orderNo").orEmpty() }
    /**
     * A getter, so each request gets a fresh JsonObject.
     */
    private val body get() = JsonObject().apply { addProperty("orderNo", orderNo) }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.order_detail_title))
        binding.btnPay.setOnClickListener {
            // Opens the cashier directly with orderNo as orderId; the order is refreshed by the
            // onResume reload when the user comes back.
            startActivity(Intent(this, com.zenvetia.mall.order.AppPayActivity::class.java).putExtra("orderId", orderNo))
        }
        binding.btnCancel.setOnClickListener { act { api.cancelOrder(body) } }
        binding.btnConfirm.setOnClickListener { act { api.confirmReceipt(body) } }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate covers both the first display and every return to
        // this page.
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            // Thrown errors and failed responses both give null; then the toast shows and the page
            // keeps what it last showed.
            val order = runCatching { api.getOrderDetail(body) }.getOrNull()?.takeIf { it.isSuccess }?.value
            if (order == null) {
                ToastUtils2.show(this@OrderStatusActivity, getString(R.string.daily_netowrk_error))
                return@launch
            }
            show(order)
        }
    }

    private fun show(order: OrderListBean) {
        binding.tvStatus.text = orderStatusText(this, order.orderStatus)
        val address = order.address
        binding.tvAddress.isVisible = address != null
        // Name and phone go on the first line, region and street on the second.
        binding.tvAddress.text = address?.let {
            "${it.userName} ${it.telNumber}\n${it.provinceName} ${it.cityName} ${it.countyName} ${it.detailInfo}"
        }
        addGoodsRows(this, binding.llGoods, order.productList)
        binding.tvAmount.text = getString(R.string.mall_order_amount, PriceFormatter.format(order.receivableAmount ?: 0.0))
        binding.tvOrderNo.text = getString(R.string.mall_order_detail_no, order.orderNo.orEmpty())
        // Visibility is reset on every show: UNPAID shows pay and cancel, WAIT_RECEIVING shows
        // confirm. So after a cancel, the reload hides both buttons.
        binding.btnPay.isVisible = order.orderStatus == "UNPAID"
        binding.btnCancel.isVisible = order.orderStatus == "UNPAID"
        binding.btnConfirm.isVisible = order.orderStatus == "WAIT_RECEIVING"
    }

    private fun act(call: suspend () -> com.zenvetia.core.netretrofit.bean.RespDataJavaBean<Boolean?>) {
        lifecycleScope.launch {
            val res = runCatching { call() }.getOrNull()
            // Success reloads the order to show its new state; anything else shows the server
            // message.
            if (res?.isSuccess == true) load() else ToastUtils2.show(this@OrderStatusActivity, res?.msg)
        }
    }
}
