// Stand-in for the TPNS push SDK (com.tencent.android.tpush): what the SDK hands to the app's receiver.
package com.tencent.android.tpush

import java.io.Serializable

data class XGPushRegisterResult(val token: String) : Serializable

/** A pass-through message: the app gets it and no notification is shown. */
data class XGPushTextMessage(val title: String?, val content: String?, val customContent: String?) : Serializable

data class XGPushShowedResult(val msgId: Long, val title: String?, val content: String?, val customContent: String?) : Serializable

/** [actionType] is the type of a [NotificationAction]. */
data class XGPushClickedResult(
    val msgId: Long,
    val title: String?,
    val content: String?,
    val customContent: String?,
    val actionType: Int = NotificationAction.clicked.type,
) : Serializable

enum class NotificationAction(val type: Int) {
    clicked(0),
    delete(2),
}
