/*
 * Failure form of RespJsonObj with code -1, the error text as message and no payload, keeping an
 * optional exception for RespException callers.
 */
package com.zenvetia.core.netretrofit.bean

import org.json.JSONObject

/**
 *  <p>描述：网络请求出错时，用来包装异常</p>
 */
class RespJsonObjError(val errorStr: String = "", val myException: Exception? = null) : RespJsonObj(-1, errorStr, null), RespException {


    override fun getError(): String {
        myException?.printStackTrace()
        return errorStr
    }

    override fun getException(): Exception? {
        return myException
    }

    override fun getValue(): JSONObject? {
        return null
    }


}
