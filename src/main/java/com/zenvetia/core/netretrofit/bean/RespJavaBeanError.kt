/*
 * Represents a failed request as a response with code -1 and no payload, keeping the error text
 * and an optional exception.
 */
package com.zenvetia.core.netretrofit.bean

/**
 *  <p>描述：网络请求出错时，在这里包装</p>
 */
class RespJavaBeanError<T>(val errorStr: String,
                           val myException: Exception? = null
) : RespJavaBean<T>(-1, errorStr, null), RespException {


    override fun getError(): String {
        // Each call prints the stack trace if an exception was stored.
        myException?.printStackTrace()
        return errorStr
    }

    override fun getException(): Exception? {
        return myException
    }

    override fun getValue(): T? {
        return null
    }


}
