// Stand-in for the TPNS push SDK (com.tencent.android.tpush): the app's receiver base; hands the SDK's broadcasts to its callbacks.
package com.tencent.android.tpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The app declares its subclass in the manifest with the actions [XGPushManager.ACTION_FEEDBACK]
 * and [XGPushManager.ACTION_PUSH_MESSAGE]; [XGPushManager] broadcasts to it.
 */
abstract class XGPushBaseReceiver : BroadcastReceiver() {

    abstract fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?)
    abstract fun onUnregisterResult(context: Context?, errorCode: Int)
    abstract fun onSetTagResult(context: Context?, errorCode: Int, tagName: String?)
    abstract fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String?)
    abstract fun onTextMessage(context: Context?, message: XGPushTextMessage?)
    abstract fun onNotificationClickedResult(context: Context?, message: XGPushClickedResult?)
    abstract fun onNotificationShowedResult(context: Context?, message: XGPushShowedResult?)
    abstract fun onSetAccountResult(context: Context?, errorCode: Int, account: String?)
    abstract fun onDeleteAccountResult(context: Context?, errorCode: Int, account: String?)
    abstract fun onSetAttributeResult(context: Context?, errorCode: Int, attribute: String?)
    abstract fun onQueryTagsResult(context: Context?, errorCode: Int, data: String?, operateName: String?)
    abstract fun onDeleteAttributeResult(context: Context?, errorCode: Int, attribute: String?)

    /**
     * This stub only calls the callbacks for registration, unregistration and the three message
     * kinds. The tag, account, attribute and query callbacks are never called here, whereas the
     * SDK calls them once the matching operation ends.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val code = intent.getIntExtra(XGPushManager.EXTRA_CODE, SUCCESS)
        when (val message = intent.getSerializableExtra(XGPushManager.EXTRA_MESSAGE)) {
            is XGPushRegisterResult -> onRegisterResult(context, code, message)
            is XGPushTextMessage -> onTextMessage(context, message)
            is XGPushShowedResult -> onNotificationShowedResult(context, message)
            is XGPushClickedResult -> onNotificationClickedResult(context, message)
            null -> if (intent.action == XGPushManager.ACTION_FEEDBACK) onUnregisterResult(context, code)
        }
    }

    companion object {
        const val SUCCESS = 0
    }
}
