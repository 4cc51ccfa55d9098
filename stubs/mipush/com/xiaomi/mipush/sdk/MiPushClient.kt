// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): registration and delivery to the app's receiver.
package com.xiaomi.mipush.sdk

import android.content.Context
import android.content.Intent
import java.io.Serializable
import java.util.UUID

/**
 * No push service is reachable. Registration gives this install a registration id of its own and
 * the app's receiver gets it through onReceiveRegisterResult; messages come from [deliver] and
 * [clickNotification].
 */
object MiPushClient {
    const val COMMAND_REGISTER = "register"
    const val ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE"
    const val ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED"
    internal const val EXTRA_MESSAGE = "message"
    private const val PREFS = "mipush_stand_in"
    private const val KEY_REG_ID = "regId"

    @JvmStatic
    fun registerPush(context: Context, appId: String, appKey: String) {
        val regId = getRegId(context) ?: UUID.randomUUID().toString().replace("-", "")
        prefs(context).edit().putString(KEY_REG_ID, regId).apply()
        send(context, ACTION_RECEIVE_MESSAGE, MiPushCommandMessage(COMMAND_REGISTER, listOf(regId), ErrorCode.SUCCESS.toLong(), null))
    }

    /** The registration id of the last registration, null before any. */
    @JvmStatic
    fun getRegId(context: Context): String? = prefs(context).getString(KEY_REG_ID, null)

    /**
     * Stand-in only, in place of the push service: a notification message ([MiPushMessage.isNotified])
     * reaches onNotificationMessageArrived, any other onReceivePassThroughMessage.
     */
    @JvmStatic
    fun deliver(context: Context, message: MiPushMessage) =
        send(context, if (message.isNotified) ACTION_MESSAGE_ARRIVED else ACTION_RECEIVE_MESSAGE, message)

    /** Stand-in only: the user tapped the notification of [message]; it reaches onNotificationMessageClicked. */
    @JvmStatic
    fun clickNotification(context: Context, message: MiPushMessage) =
        send(context, ACTION_RECEIVE_MESSAGE, message.copy(isNotified = true))

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun send(context: Context, action: String, message: Serializable) =
        context.sendBroadcast(Intent(action).setPackage(context.packageName).putExtra(EXTRA_MESSAGE, message))
}
