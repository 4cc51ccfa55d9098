// Stand-in for the Mob SDK (com.mob): records the user's privacy-policy decision and the start of the SDK.
package com.mob

import android.content.Context

object MobSDK {
    /** The decision last submitted, null before any. */
    @JvmStatic
    var policyGrantResult: Boolean? = null
        private set

    /** No Mob server is reachable: the decision is kept here and the callback told it was taken. */
    @JvmStatic
    fun submitPolicyGrantResult(granted: Boolean, callback: OperationCallback<Void>?) {
        policyGrantResult = granted
        callback?.onComplete(null)
    }

    /** The context the SDK was started with, null before init. */
    @JvmStatic
    var context: Context? = null
        private set

    /** No Mob server is reachable: starting the SDK keeps the application context. */
    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }
}
