/*
 * Response wrapper that keeps resultMessage, also passes it to RespBase, and exposes it as a Gson
 * JsonObject.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class RespGsonObj(code: Int?, msg: String?, resultMessage: JsonElement?) : RespBase<JsonObject?>(code, msg, resultMessage) {
    val resultMessage: JsonElement? = resultMessage

    /**
     * A null resultMessage gives null; an array or primitive makes asJsonObject throw
     * IllegalStateException, which is logged and also gives null.
     */
    override fun getValue(): JsonObject? {
        var jObject: JsonObject? = null
        try {
            jObject = if (null != resultMessage) resultMessage.asJsonObject else null
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonobject")
        }
        return jObject
    }

}
