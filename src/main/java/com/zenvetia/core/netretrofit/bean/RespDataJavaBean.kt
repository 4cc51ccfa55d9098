/*
 * Response wrapper that holds a typed payload directly in data; codes 200 and 20000 both count as
 * success. Null is passed as RespBase's third argument, and getValue reads this class's own data
 * field.
 */
package com.zenvetia.core.netretrofit.bean

open class RespDataJavaBean<T>(code: Int?, msg: String?, data: T?) : RespBase<T>(code, msg, null) {
    var code: Int? = code
    var msg: String? = msg
    val data: T? = data

    override val isSuccess: Boolean
        get() = code == 200 || code == 20000

    override fun getValue(): T? {
        return data
    }

    override fun getError(): String? {
        return if (isSuccess) {
            "result is ok"
        } else {
            // A null msg becomes the text "null" here.
            msg.toString()
        }
    }

    /**
     * Returns code, or 0 when code is null.
     */
    fun getCode_2(): Int {
        var tmp = code
        if (null == tmp) {
            tmp = 0
        }
        return tmp
    }

}
