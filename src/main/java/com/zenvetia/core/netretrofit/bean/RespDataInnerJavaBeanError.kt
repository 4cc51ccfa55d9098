/*
 * Failure form of RespDataInnerJavaBean with code -1, so isSuccess is false, and with msg set to
 * errorStr; getValue always returns null.
 */
package com.zenvetia.core.netretrofit.bean

open class RespDataInnerJavaBeanError<T>(val errorStr: String, val myException: Throwable? = null) : RespDataInnerJavaBean<T>(-1, errorStr, null), RespException {

    override fun getException(): Throwable? {
        return myException
    }

    override fun getValue(): T? {
        return null
    }

    /**
     * Prints the stored exception's stack trace, if there is one, on every call before returning
     * errorStr.
     */
    override fun getError(): String? {
        if (null != myException) {
            myException.printStackTrace()
        }
        return errorStr
    }

}
