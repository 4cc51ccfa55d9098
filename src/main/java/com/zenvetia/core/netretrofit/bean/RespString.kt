/*
 * Reads a response's payload as text. A missing or JSON null payload gives null, a primitive gives
 * its raw value, and anything else gives its JSON text.
 */
package com.zenvetia.core.netretrofit.bean

import android.util.Log
import com.google.gson.JsonElement

class RespString(integer: Int?,
                 s: String?,
                 val resultMessage: JsonElement?
) : RespBase<String>(integer, s,resultMessage) {
    override fun getValue(): String? {
        try {
            if (resultMessage==null||resultMessage.isJsonNull){
                return null;
            }
            if(resultMessage.isJsonPrimitive){
                // A string primitive such as "ok" yields ok without quotes, while toString below
                // would keep them.
                return resultMessage.asString;
            }
            return resultMessage.toString();
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("RespBase", "resultmessage is not jsonobject")
        }
        return null;
    }



}
