/*
 * Reads a response's JSON payload as an org.json JSONObject. It gives null when the payload is
 * absent or not an object, and the class is open so the error form can extend it.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonElement
import org.json.JSONException
import org.json.JSONObject

open class RespJsonObj(integer: Int?, s: String?, var resultMessage: JsonElement?) : RespBase<JSONObject>(integer, s, resultMessage) {
    override fun getValue(): JSONObject? {
        try {
            // An element that is not an object, including JSON null, makes asJsonObject throw
            // IllegalStateException, which is caught below.
            val json = resultMessage?.asJsonObject?.toString()
            if (json == null || json.isEmpty()) return null
            return JSONObject(json)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonobject")
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonobject")
        }
        return null
    }
}
