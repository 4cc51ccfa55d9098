/*
 * Response wrapper that stores resultMessage and returns it unchanged from getValue, whatever its
 * JSON shape.
 */
package com.zenvetia.core.netretrofit.bean

import com.google.gson.JsonElement

open class RespGsonElement(code: Int?, msg: String?, resultMessage: JsonElement?) : RespBase<JsonElement?>(code, msg, resultMessage) {
    val resultMessage: JsonElement? = resultMessage

    override fun getValue(): JsonElement? {
        return resultMessage
    }
}
