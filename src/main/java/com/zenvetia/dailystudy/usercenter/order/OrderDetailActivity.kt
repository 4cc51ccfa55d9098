/*
 * Runs the order confirmation: the goods arrive as a serializable list extra, settle() posts them
 * to get a priced settlement, and show() renders it. Picking an address through the result
 * launcher runs settle() again, this time with that address id in the body. Each successful
 * settlement replaces both the stored settlement and the address with what the server returned.
 * submit() needs both of these. It reuses the same body, adds the coupon, note, channel code and
 * class id, opens the cashier with the new order number and closes this page.
 */
package com.zenvetia.dailystudy.usercenter.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.util.PriceFormatter
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.order.entity.OrderExtBean
import com.zenvetia.dailystudy.usercenter.order.entity.OrderListBean
import com.zenvetia.mall.address.AddressListActivity
import com.zenvetia.mall.entity.AddressListEntity
import com.zenvetia.mall.entity.GoodsItemEntity
import com.zenvetia.module.dailylogic.databinding.ActivityOrderConfirmBinding
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import router.RouterHelper
import viewbinding.ViewBindingDelegate
import com.zenvetia.appttstudy.R

/**
 * Confirms a purchase: the goods (from a product page or the cart) priced with freight and the best
 * coupon, the shipping address (tap to choose) and a note; submitting places the order unpaid and
 * opens the cashier.
 */
@Route(path = "/dailylogic/orderDetail")
class OrderDetailActivity : BaseActivity() {

    companion object {
        /**
         * Every entry point ends here, so all extras are written in one place. The list goes in as
         * a Serializable extra and is read back the same way by goods.
         */
        fun navigateWithOrderList(
            context: Context, list: ArrayList<GoodsItemEntity>, secChannelCode: String,
            orderType: Int = 0, classId: Int = 0, ext: OrderExtBean? = null,
        ) {
            context.startActivity(
                Intent(context, OrderDetailActivity::class.java)
                    .putExtra("orderList", list)
                    .putExtra("secChannelCode", secChannelCode)
                    .putExtra("orderType", orderType)
                    .putExtra("classId", classId)
                    .putExtra("extBean", ext)
            )
        }

        fun navigateWithOrders(context: Context, checkStockData: ArrayList<GoodsItemEntity>, orderSource: String) =
            navigateWithOrderList(context, checkStockData, orderSource)

        /**
         * Wraps one product id as a single goods line with count 1, and passes pageFrom as the
         * channel code.
         */
        fun start(context: Context, productId: Int, pageFrom: String, closeTime: Int = 0, ext: OrderExtBean? = null) =
            navigateWithOrderList(context, arrayListOf(GoodsItemEntity(count = 1, skuId = productId)), pageFrom, ext = ext)
    }

    private val binding by ViewBindingDelegate(ActivityOrderConfirmBinding::class.java, this)
    /**
     * Fetched from ApiServiceFactory on each access instead of being held in a field.
     */
    private val api get() = ApiServiceFactory.create(MallOrderApi::class.java)
    /**
     * The address sent by settle and required by submit. It is set by the picker, then replaced by
     * whatever address each settlement returns.
     */
    private var address: AddressListEntity? = null
    /**
     * The last successful settlement; submit does nothing until it is set.
     */
    private var settlement: OrderListBean? = null

    /**
     * A missing or mistyped extra gives an empty list, so products() then sends an empty array.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val goods: List<GoodsItemEntity> by lazy {
        (intent.getSerializableExtra("orderList") as? ArrayList<GoodsItemEntity>).orEmpty()
    }

    /**
     * Registered as a field so it exists before the activity starts, as the result API requires.
     * Only RESULT_OK with an address extra changes anything; a cancel keeps the current address.
     */
    private val chooseAddress = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        @Suppress("DEPRECATION")
        val chosen = result.data?.getSerializableExtra("address") as? AddressListEntity
        if (result.resultCode == Activity.RESULT_OK && chosen != null) {
            address = chosen
            settle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads binding once so the delegate's getter runs before the base class's onCreate.
        binding
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.mall_order_confirm_title))
        binding.layoutAddress.setOnClickListener { chooseAddress.launch(AddressListActivity.createIntent(this, true)) }
        binding.btnSubmit.setOnClickListener { submit() }
        // The first settlement runs without an address id.
        settle()
    }

    private fun products() = JsonArray().apply {
        // Each goods line becomes {productId: sku, productNum: quantity}.
        goods.forEach { g -> add(JsonObject().apply { addProperty("productId", g.sku); addProperty("productNum", g.quantity) }) }
    }

    private fun body() = JsonObject().apply {
        add("products", products())
        // addressId is sent only once an address is known, from the picker or from an earlier
        // settlement.
        address?.id?.let { addProperty("addressId", it) }
    }

    private fun settle() {
        lifecycleScope.launch {
            // A thrown error becomes null, so a network failure and a failed response both end in
            // the toast below. The server message is used when there is one.
            val res = runCatching { api.settle(body()) }.getOrNull()
            val order = res?.takeIf { it.isSuccess }?.value
            if (order == null) {
                ToastUtils2.show(this@OrderDetailActivity, res?.msg ?: getString(R.string.daily_netowrk_error))
                return@launch
            }
            settlement = order
            // The server's address wins; if it returns none, address becomes null and submit will
            // ask for one.
            address = order.address
            show(order)
        }
    }

    private fun show(order: OrderListBean) {
        val a = order.address
        // With no address only the placeholder shows; with one, the name and phone line and the
        // address line show.
        binding.tvNoAddress.isVisible = a == null
        binding.tvBuyerName.isVisible = a != null
        binding.tvAddress.isVisible = a != null
        binding.tvBuyerName.text = a?.let { "${it.userName} ${it.telNumber}" }
        binding.tvAddress.text = a?.let { "${it.provinceName} ${it.cityName} ${it.countyName} ${it.detailInfo}" }
        addGoodsRows(this, binding.llGoods, order.productList)
        // Missing amounts print as 0.0 instead of leaving the previous text.
        binding.tvGoodsAmount.text = getString(R.string.mall_order_goods_amount, PriceFormatter.format(order.totalAmount ?: 0.0))
        binding.tvExpress.text = getString(R.string.mall_order_express, PriceFormatter.format(order.expressAmount ?: 0.0))
        // couponId picks the line: null shows the no-coupon text, otherwise the coupon name with
        // offerAmount, e.g. a 5.0 offer shows 5.0 formatted.
        binding.tvCoupon.text = if (order.couponId == null) getString(R.string.mall_order_no_coupon)
        else getString(R.string.mall_order_coupon, order.couponName.orEmpty(), PriceFormatter.format(order.offerAmount ?: 0.0))
        binding.tvPayAmount.text = getString(R.string.mall_order_amount, PriceFormatter.format(order.receivableAmount ?: 0.0))
    }

    private fun submit() {
        // Ignored until a settlement has loaded, so an early tap sends nothing.
        val order = settlement ?: return
        if (address == null) {
            ToastUtils2.show(this, getString(R.string.mall_order_add_address))
            return
        }
        // Starts from the same products and addressId that were settled. It then adds the settled
        // coupon, the note, the channel code from the launch intent and classId, which is 0 when
        // absent.
        val body = body().apply {
            order.couponId?.let { addProperty("couponId", it) }
            addProperty("remark", binding.etRemark.text.toString())
            addProperty("secChannelCode", intent.getStringExtra("secChannelCode"))
            addProperty("classId", intent.getIntExtra("classId", 0))
        }
        // Disabled while the request runs so repeated taps can't place two orders; only a failure
        // turns it back on.
        binding.btnSubmit.isEnabled = false
        lifecycleScope.launch {
            val res = runCatching { api.createOrder(body) }.getOrNull()
            val orderNo = res?.takeIf { it.isSuccess }?.value?.orderNo
            if (orderNo == null) {
                binding.btnSubmit.isEnabled = true
                ToastUtils2.show(this@OrderDetailActivity, res?.msg ?: getString(R.string.daily_netowrk_error))
                return@launch
            }
            // The new order number goes to the cashier as orderId. This page then finishes, so
            // back does not return to an order already placed.
            RouterHelper.getInstance().build("/mall/AppPayActivity").withString("orderId", orderNo).navigation(this@OrderDetailActivity)
            finish()
        }
    }
}
