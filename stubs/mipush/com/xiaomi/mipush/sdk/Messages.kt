// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): what the SDK hands to the app's receiver.
package com.xiaomi.mipush.sdk

import java.io.Serializable

/** [isNotified]: shown as a notification; otherwise a pass-through message. */
data class MiPushMessage(
    val messageId: String?,
    val title: String?,
    val description: String?,
    val content: String?,
    val isNotified: Boolean,
    val extra: Map<String, String> = emptyMap(),
) : Serializable

/** The result of a command such as [MiPushClient.COMMAND_REGISTER]; [resultCode] is an [ErrorCode]. */
data class MiPushCommandMessage(
    val command: String,
    val commandArguments: List<String>,
    val resultCode: Long,
    val reason: String?,
) : Serializable

object ErrorCode {
    const val SUCCESS = 0
}
