/*
 * Response wrapper whose payload sits one level down, in the list of a DataInnerList; only code
 * 200 counts as success.
 */
package com.zenvetia.core.netretrofit.bean

open class RespDataInnerJavaBean<T>(code: Int?, msg: String?, data: DataInnerList<T>?) : RespBase<T>(code, msg, null) {
    var code: Int? = code
    var msg: String? = msg
    val data: DataInnerList<T>? = data

    override val isSuccess: Boolean
        get() = code == 200

    /**
     * Unwraps data.list, and gives null when data is null.
     */
    override fun getValue(): T? {
        return if (null != data) data.list else null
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
