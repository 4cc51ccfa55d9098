/*
 * Failure form of RespDataJsonObj with code -1 and null data, so isSuccess is false; getValue
 * always returns null, and getError prints any stored exception before returning errorStr.
 */
package com.zenvetia.core.netretrofit.bean

import org.json.JSONObject

class RespDataJsonObjError(val errorStr: String = "", val myException: Exception? = null) : RespDataJsonObj(-1, null), RespException {

    override fun getException(): Exception? {
        return myException
    }

    override fun getValue(): JSONObject? {
        return null
    }

    override fun getError(): String? {
        if (null != myException) {
            myException.printStackTrace()
        }
        return errorStr
    }

}
