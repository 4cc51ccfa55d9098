/*
 * Response wrapper that keeps a Gson JsonElement and hands it back as an org.json JSONArray; only
 * code 200 counts as success.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonElement
import org.json.JSONArray
import org.json.JSONException

open class RespDataJsonArray(code: Int?, data: JsonElement?) : RespBase<JSONArray>(code, null, data) {
    val code: Int? = code
    val data: JsonElement? = data

    override val isSuccess: Boolean
        get() = code == 200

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
     * Converts by serializing the Gson array to text and parsing that text with JSONArray: data
     * [1,2] becomes "[1,2]" and then a two-element JSONArray. A non-array element makes
     * asJsonArray throw IllegalStateException; that exception and any JSONException are logged and
     * give null.
     */
    override fun getValue(): JSONArray? {
        var jsonArray: JSONArray? = null
        try {
            val json = if (null != data) data.asJsonArray else null
            val str = if ((null != data) && (null != json)) json.toString() else null
            if (!(null == str || str.isEmpty())) {
                jsonArray = JSONArray(str)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonarray")
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonarray")
        }
        return jsonArray
    }
}
