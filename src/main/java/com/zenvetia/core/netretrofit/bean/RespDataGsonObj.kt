/*
 * Response wrapper that keeps the raw code, data and msg and exposes data as a Gson JsonObject;
 * RespDataGsonObjError reuses these stored fields.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject

open class RespDataGsonObj(code: Int?, data: JsonElement?, msg: String?) : RespBase<JsonObject?>(code, msg, data) {
    val code: Int? = code
    val data: JsonElement? = data
    val msg: String? = msg

    /**
     * A null data gives null; a JsonArray or primitive makes asJsonObject throw
     * IllegalStateException, which is logged and also gives null.
     */
    override fun getValue(): JsonObject? {
        var jObject: JsonObject? = null
        try {
            jObject = if (null != data) data.asJsonObject else null
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonobject")
        }
        return jObject
    }

}
