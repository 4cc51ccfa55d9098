/*
 * Handles push registration, device reporting and message routing. init registers with Mi Push on
 * Xiaomi phones and TPNS elsewhere. syncDevice uploads device details and the current token for a
 * logged-in user, then checks whether to report offline. Tapped notifications pass through
 * dispatchNotification into dispatchMessage, which hands them to the routed MessagePushService.
 */
package app.push

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.tencent.android.tpush.XGPushManager
import com.xiaomi.mipush.sdk.MiPushClient
import http.HttpClient
import callback.JsonCallback
import com.zenvetia.appttstudy.R
import router.RouterHelper
import app.util.DensityUtils
import app.util.ToastUtils
import app.util.UserUtils
import com.zenvetia.calligraphy.base.KeyConfig
import com.zenvetia.core.net.Env
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.router.messageservice.mipushservice.MessagePushService
import okhttp3.Call
import org.json.JSONObject
import pushtoken.PushTokenHolder

object PushHelper {
    private const val MI_APP_ID = "0000000000000000"
    private const val MI_APP_KEY = "0000000000000"

    /**
     * Registers the device with the push service (Mi Push on Xiaomi phones, else TPNS); the
     * service's receiver hands the token to PushTokenHolder, which reports the device.
     */
    fun init(context: Context) {
        // The manufacturer match ignores case, so "xiaomi" also takes the Mi Push branch.
        if (Build.MANUFACTURER.equals("Xiaomi", true)) MiPushClient.registerPush(context, MI_APP_ID, MI_APP_KEY)
        else XGPushManager.registerPush(context)
    }

    /** Routes the tapped notification that opened [intent]: its "ext" extra is the JSON of the message's extras. */
    fun dispatchNotification(context: Context, intent: Intent?) {
        // Without an intent or an "ext" extra nothing is dispatched; malformed JSON makes the
        // JSONObject constructor throw.
        val ext = intent?.getStringExtra("ext") ?: return
        val json = JSONObject(ext)
        // Each top-level key maps to optString of its value, so a nested object arrives as its
        // JSON text; the user ID is passed as null.
        dispatchMessage(context, null, json.keys().asSequence().associateWith { json.optString(it) })
    }

    /**
     * A missing or empty visit ID, or one that toInt cannot parse, reads as 0.
     */
    private fun readVisitId(context: Context): Int =
        try {
            val visitId = UserUtils.getVisitId(context)
            if (visitId.isNullOrEmpty()) 0 else visitId.toInt()
        } catch (e: Exception) {
            0
        }

    private fun checkPushEnv(context: Context): Boolean {
        val isBeta = DensityUtils.isBeta(context)
        val isProductionEnv = UrlConfig.getEnv() == Env.RELEASE
        // Only a beta build pointed at the release environment is blocked: it shows a toast and
        // returns true, so syncDevice stops before any request.
        if (isBeta && isProductionEnv) {
            ToastUtils.show(context, context.getString(R.string.core_switch_env_cause_push_error))
            return true
        }
        return false
    }

    /**
     * 上传设备信息
     */
    fun syncDevice(context: Context) {
        if (checkPushEnv(context)) {
            return
        }
        // The user ID, not the visit ID, gates the upload, and only a positive ID sends anything.
        val visitId = UserUtils.getUserId(context)
        if (visitId > 0) {
            // 存储设备信息
            saveDevice(context, visitId)
            // checkOffline runs right after the save request is sent and reads the visit ID on its
            // own.
            checkOffline(context)
        }
    }


    /**
     * @param visitId Int
     */
    fun notifyOffline(context: Context, visitId: Int) {
        // Sends the channel code, the given ID and the current push token to the offLine endpoint.
        HttpClient.jsonRequest()
            .url(
                UrlConfig.getZenvetiaApi(),
                "/push/device/offLine"
            )
            .param("appName", KeyConfig.STATISTICS_CHANNEL_CODE)
            .param("userId", visitId)
            .param("regId", PushTokenHolder.getInstance().token)
            .commonParams()
            .build()
            .execute(OfflineCallback())
    }

    class OfflineCallback : JsonCallback() {
        override fun onResponse(json: JSONObject?, id: Int) {
            if (json != null) {
                val code = json.optInt("code")
                if (code == 200) {
                    val data = json.optBoolean("data")
                }
            }
        }

        override fun onError(call: Call, exception: Exception, id: Int) {

        }
    }

    fun saveDevice(context: Context, visitId: Int) {
        // Sends the same identity fields as notifyOffline plus OS type, name, version, language,
        // vendor and model to the saveOrUpdate endpoint.
        HttpClient.jsonRequest()
            .url(
                UrlConfig.getZenvetiaApi(),
                "/push/device/saveOrUpdate"
            )
            .param("appName", KeyConfig.STATISTICS_CHANNEL_CODE)
            .param("userId", visitId)
            .param("regId", PushTokenHolder.getInstance().token)
            .param("osType", DensityUtils.getOsType())
            .param("osName", DensityUtils.getOsName())
            .param("version", DensityUtils.getOsVersion())
            .param("osLanguage", DensityUtils.getLanguage())
            .param("vendor", DensityUtils.getVendor())
            .param("model", DensityUtils.getModel())
            .commonParams()
            .build()
            .execute(SaveDeviceCallback())
    }

    class SaveDeviceCallback : JsonCallback() {
        override fun onResponse(json: JSONObject?, id: Int) {
            if (json == null) {
                return
            }
            val code = json.optInt("code")
            if (code == 200) {
                val data = json.optBoolean("data")
            }
        }

        override fun onError(call: Call, exception: Exception, id: Int) {

        }
    }

    fun showNotification(
        context: Context,
        userId: String?,
        map: Map<String, String>?,
        title: String,
        content: String,
    ) {

    }

    /**
     * 分发消息
     *
     * @param context Context
     * @param userId String
     * @param extra Map<String, String>
     */
    fun dispatchMessage(context: Context, userId: String?, extra: Map<String, String>) {
        for ((k, v) in extra) {
            Log.e("tag", "$k======$v")
        }
        // Routing reads two keys: messageSource picks the IM path, and message_type, possibly
        // null, is passed on in the other path.
        val messageSource = extra["messageSource"]
        val message_type = extra["message_type"]
        // IM messages hand the whole map to a service obtained without a context, while other
        // messages go through navigation(context) and need a jsonStr entry.
        if ("IM" == messageSource) {
            // IM消息
            val service =
                RouterHelper.getInstance()
                    .build("/message/MessagePushServiceImpl").navigation() as MessagePushService
            service.handlePushParams(extra)
        } else {
            // A non-IM message without jsonStr is dropped without any notice.
            val jsonStr = extra["jsonStr"] ?: return
            Log.e("tag", "context====" + context.javaClass.name)
            val service =
                RouterHelper.getInstance()
                    .build("/message/MessagePushServiceImpl").navigation(context) as
                        MessagePushService
            service.handlePushMessage(message_type, jsonStr)
        }
    }

    /**
     * 访客ID小于0时上报离线
     */
    fun checkOffline(context: Context) {
        val visitId = readVisitId(context)
        // Since readVisitId maps missing or bad values to 0, only a stored negative visit ID
        // triggers the report.
        if (visitId < 0) {
            notifyOffline(context, visitId)
        }
    }
}
