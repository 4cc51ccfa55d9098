/*
 * Opens the mall's order-confirmation and payment screens through RouterHelper, keyed by path
 * strings. Each method puts its arguments under fixed extra names that the target screens read.
 */
package com.zenvetia.core

import android.content.Context
import router.RouterHelper

/**
 * @Description: 订单相关页面路由
 */
class OrderRouter {

    companion object {
        /**
         * 跳转到确认订单界面
         *
         * @param itemNo 商品ID
         * @param masterRenewalSerialNo 续报ID
         * @param channelCode 渠道
         */
        @JvmStatic
        fun navigateToOrderConfirm(
            context: Context,
            itemNo: String,
            itemName: String,
            itemPrice: Double,
            regionId: Int,
            regionName: String,
            masterRenewalSerialNo: String,
            channelCode: String
        ) {
            // The extra names here must match what OrderConfirmActivity reads; itemPrice travels
            // as a double and regionId as an int.
            RouterHelper.getInstance().build("/mall/OrderConfirmActivity")
                .withString("itemNo", itemNo)
                .withString("itemName", itemName)
                .withDouble("itemPrice", itemPrice)
                .withInt("regionId", regionId)
                .withString("regionName", regionName)
                .withString("masterRenewalSerialNo", masterRenewalSerialNo)
                .withString("channelCode", channelCode)
                .navigation(context);
        }

        /**
         * 跳转到支付界面
         * @param orderId 订单号
         */
        @JvmStatic
        fun navigateToPayment(context: Context, orderId: String){
            // PrivateClassOrderChain also uses this route to send the user to the payment screen
            // for a known order number.
            RouterHelper.getInstance().build("/mall/AppPayActivity")
                .withString("orderId",orderId)
                .navigation(context);
        }
    }
}
