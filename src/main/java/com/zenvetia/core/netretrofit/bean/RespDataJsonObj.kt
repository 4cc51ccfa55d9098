/*
 * Response wrapper that keeps a Gson JsonElement and hands it back as an org.json JSONObject;
 * codes 200 and 20000 both count as success.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonElement
import org.json.JSONException
import org.json.JSONObject

open class RespDataJsonObj(code: Int?, data: JsonElement?) : RespBase<JSONObject>(code, null, data) {
    val code: Int? = code
    val data: JsonElement? = data


    override val isSuccess: Boolean
        get() = code == 200 || code == 20000

    /**
     * Returns code, or 0 when code is null.
     */
    fun getCode_2(): Int {
        var tmp = code
        if (null == tmp) {
            tmp = 0
        }
        return tmp
    }

    /**
     * Converts by serializing the Gson object to text and parsing that text with JSONObject: data
     * {"a":1} becomes the string {"a":1} and then a one-key JSONObject. An array or primitive
     * makes asJsonObject throw IllegalStateException; that exception and any JSONException are
     * logged and give null.
     */
    override fun getValue(): JSONObject? {
        var jSONObject: JSONObject? = null
        try {
            val json = if (null != data) data.asJsonObject else null
            val str = if ((null != data) && (null != json)) json.toString() else null
            if (!(null == str || str.isEmpty())) {
                jSONObject = JSONObject(str)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonobject")
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonobject")
        }
        return jSONObject
    }
}
