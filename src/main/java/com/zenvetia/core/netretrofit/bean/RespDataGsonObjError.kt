/*
 * Failure form of RespDataGsonObj: code is fixed at -1, msg carries errorStr, data is always null
 * and isSuccess is always false.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonObject

class RespDataGsonObjError(val errorStr: String = "", val myException: Exception? = null) : RespDataGsonObj(-1, null, errorStr) {

    override val isSuccess: Boolean
        get() = false

    /**
     * Because data is always null here, this always returns null.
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
