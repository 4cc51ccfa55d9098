/*
 * Failure form of RespDataJsonArray with code -1 and null data, so isSuccess is false; getValue
 * always returns null, and getError prints any stored exception before returning errorStr.
 */
package com.zenvetia.core.netretrofit.bean

import org.json.JSONArray

class RespDataJsonArrayError(val errorStr: String = "", val myException: Exception? = null) : RespDataJsonArray(-1, null), RespException {

    override fun getValue(): JSONArray? {
        return null
    }

    override fun getException(): Exception? {
        return myException
    }

    override fun getError(): String? {
        if (null != myException) {
            myException.printStackTrace()
        }
        return errorStr
    }

}
