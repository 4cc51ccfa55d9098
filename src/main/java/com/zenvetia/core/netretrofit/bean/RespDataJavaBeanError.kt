/*
 * Failure form of RespDataJavaBean: code -1 makes isSuccess false, getValue always returns null,
 * and getError prints any stored exception before returning errorStr.
 */
package com.zenvetia.core.netretrofit.bean

open class RespDataJavaBeanError<T>(val errorStr: String, val myException: Throwable? = null) : RespDataJavaBean<T>(-1, errorStr, null), RespException {

    override fun getValue(): T? {
        return null
    }

    override fun getException(): Throwable? {
        return myException
    }

    override fun getError(): String? {
        if (null != myException) {
            myException.printStackTrace()
        }
        return errorStr
    }

}
