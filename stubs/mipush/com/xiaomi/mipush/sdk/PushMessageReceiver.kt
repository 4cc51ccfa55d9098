// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the app's receiver base; hands the SDK's broadcasts to its callbacks.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The app declares its subclass in the manifest with the actions
 * [MiPushClient.ACTION_RECEIVE_MESSAGE] and [MiPushClient.ACTION_MESSAGE_ARRIVED]; [MiPushClient]
 * broadcasts to it. Each callback does nothing unless the subclass overrides it.
 */
abstract class PushMessageReceiver : BroadcastReceiver() {

    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {}
    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {}
    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {}
    open fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {}
    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {}

    override fun onReceive(context: Context, intent: Intent) {
        when (val message = intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE)) {
            is MiPushCommandMessage -> {
                onCommandResult(context, message)
                if (message.command == MiPushClient.COMMAND_REGISTER) onReceiveRegisterResult(context, message)
            }
            is MiPushMessage -> when {
                intent.action == MiPushClient.ACTION_MESSAGE_ARRIVED -> onNotificationMessageArrived(context, message)
                message.isNotified -> onNotificationMessageClicked(context, message)
                else -> onReceivePassThroughMessage(context, message)
            }
        }
    }
}
