package com.zenvetia.calligraphy.utils.pay

import android.content.Context
import app.util.VersionUtils
import app.util.WechatUtils

/** Whether the app a pay method needs is installed: WeChat for FM_WEIXIN, Alipay for FM_ALIPAY; other methods need none. */
class PayChannelChecker {
    fun isAppInstalled(context: Context, payMethod: String?): Boolean = when (payMethod) {
        "FM_WEIXIN" -> WechatUtils.isWechatInstalled(context)
        "FM_ALIPAY" -> VersionUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")
        else -> true
    }
}
