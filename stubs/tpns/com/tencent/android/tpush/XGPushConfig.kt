// Stand-in for the TPNS push SDK (com.tencent.android.tpush): the device token kept by the SDK.
package com.tencent.android.tpush

import android.content.Context

object XGPushConfig {
    private const val PREFS = "tpns_stand_in"
    internal const val KEY_TOKEN = "token"

    internal fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The token of the last registration, null while not registered. */
    @JvmStatic
    fun getToken(context: Context): String? = prefs(context).getString(KEY_TOKEN, null)
}
