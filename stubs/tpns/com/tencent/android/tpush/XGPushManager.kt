// Stand-in for the TPNS push SDK (com.tencent.android.tpush): registration and delivery to the app's receiver.
package com.tencent.android.tpush

import android.content.Context
import android.content.Intent
import java.io.Serializable
import java.util.UUID

/**
 * No push service is reachable. Registration gives this install a token of its own and the app's
 * receiver gets it through onRegisterResult; messages come from [deliver].
 */
object XGPushManager {
    const val ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK"
    const val ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE"
    internal const val EXTRA_MESSAGE = "message"
    internal const val EXTRA_CODE = "code"

    @JvmStatic
    fun registerPush(context: Context) {
        val token = XGPushConfig.getToken(context) ?: UUID.randomUUID().toString().replace("-", "")
        XGPushConfig.prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).apply()
        send(context, ACTION_FEEDBACK, XGPushRegisterResult(token))
    }

    @JvmStatic
    fun unregisterPush(context: Context) {
        XGPushConfig.prefs(context).edit().remove(XGPushConfig.KEY_TOKEN).apply()
        send(context, ACTION_FEEDBACK, null)
    }

    /**
     * Stand-in only, in place of the push service: hands [message] to the app's receiver, an
     * [XGPushTextMessage] to onTextMessage, an [XGPushShowedResult] to onNotificationShowedResult,
     * an [XGPushClickedResult] to onNotificationClickedResult.
     */
    @JvmStatic
    fun deliver(context: Context, message: Serializable) = send(context, ACTION_PUSH_MESSAGE, message)

    private fun send(context: Context, action: String, message: Serializable?) {
        val intent = Intent(action).setPackage(context.packageName).putExtra(EXTRA_CODE, XGPushBaseReceiver.SUCCESS)
        if (message != null) intent.putExtra(EXTRA_MESSAGE, message)
        context.sendBroadcast(intent)
    }
}
