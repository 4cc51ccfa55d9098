package com.zenvetia.calligraphy.utils

import android.content.Context
import app.util.AppContextHolder
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvetia.calligraphy.base.AppConfig

/** Opening WeChat and WeChat mini programs through the WeChat SDK. */
object MiniProgramUtils {

    private fun api(context: Context?): IWXAPI {
        val ctx = context?.applicationContext ?: AppContextHolder.getInstance().getContext()
        return WXAPIFactory.createWXAPI(ctx, AppConfig.WX_APP_ID, true).apply { registerApp(AppConfig.WX_APP_ID) }
    }

    @JvmStatic
    fun isWechatInstalled(context: Context?): Boolean = api(context).isWXAppInstalled

    @JvmStatic
    fun isWeChatInstalled(context: Context?): Boolean = isWechatInstalled(context)

    @JvmStatic
    fun isWeixinInstalled(context: Context?): Boolean = isWechatInstalled(context)

    @JvmStatic
    fun isInstalled(context: Context?): Boolean = isWechatInstalled(context)

    /** Brings up the WeChat app; false when it could not be opened. */
    @JvmStatic
    fun openWechat(context: Context?): Boolean = api(context).openWXApp()

    @JvmStatic
    fun openWeixin(context: Context?): Boolean = openWechat(context)

    /** Opens WeChat (where the copied id is pasted). */
    @JvmStatic
    fun openMiniProgram(context: Context?): Boolean = openWechat(context)

    /** Opens the mini program [userName] (its original id) at [path]. */
    @JvmStatic
    @JvmOverloads
    fun open(context: Context?, userName: String?, path: String?, type: Int = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE): Boolean {
        if (userName.isNullOrEmpty()) return false
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName
            this.path = path.orEmpty()
            miniprogramType = type
        }
        return api(context).sendReq(req)
    }
}
