/*
 * Reads a response's JSON payload as an org.json JSONArray. It returns null instead of throwing
 * when the payload is missing, empty or not an array.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonElement
import org.json.JSONArray
import org.json.JSONException

class RespJsonArray(integer: Int?, s: String?, val resultMessage: JsonElement?) : RespBase<JSONArray>(integer, s, resultMessage) {
    override fun getValue(): JSONArray? {
        try {
            // An element that is not an array, including JSON null, makes asJsonArray throw
            // IllegalStateException, which is caught below. The Gson tree is serialised back to
            // text so that org.json can parse it.
            val json = resultMessage?.asJsonArray?.toString()
            if (json == null || json.isEmpty()) return null
            return JSONArray(json)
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
