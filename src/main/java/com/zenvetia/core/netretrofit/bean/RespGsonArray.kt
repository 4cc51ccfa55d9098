/*
 * Response wrapper that keeps resultMessage, also passes it to RespBase, and exposes it as a Gson
 * JsonArray.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonElement

class RespGsonArray(code: Int?, msg: String?, resultMessage: JsonElement?) : RespBase<JsonArray?>(code, msg, resultMessage) {
    val resultMessage: JsonElement? = resultMessage


    /**
     * A null resultMessage gives null; a non-array element makes asJsonArray throw
     * IllegalStateException, which is logged and also gives null.
     */
    override fun getValue(): JsonArray? {
        var jArray: JsonArray? = null
        try {
            jArray = if (null != resultMessage) resultMessage.asJsonArray else null
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonobject")
        }
        return jArray
    }


}
