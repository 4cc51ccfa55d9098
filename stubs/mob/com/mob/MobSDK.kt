// Stand-in for the Mob SDK (com.mob): records the user's privacy-policy decision.
package com.mob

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
}
