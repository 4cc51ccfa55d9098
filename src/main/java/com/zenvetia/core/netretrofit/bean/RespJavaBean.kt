package com.zenvetia.core.netretrofit.bean

/** The legacy envelope with a typed payload: {"rs":1,"rsdesp":"...","resultMessage":{...}}. */
open class RespJavaBean<T>(rs: Int?, rsdesp: String?, val resultMessage: T?) : RespBase<T>(rs, rsdesp, null) {
    override fun getValue(): T? = resultMessage
}
