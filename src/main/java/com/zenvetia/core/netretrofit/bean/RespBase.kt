package com.zenvetia.core.netretrofit.bean

import com.google.gson.JsonElement

/**
 * Base of every response envelope. The legacy envelope carries rs (1 is success), rsdesp and a
 * payload; newer envelopes (RespDataJavaBean ...) hold their own code/msg/data and override
 * isSuccess, getValue and getError. Callers read the state both as properties and as functions.
 */
abstract class RespBase<T>(var rs: Int?, var rsdesp: String?, @Transient private val payload: JsonElement?) {

    open val isSuccess: Boolean
        get() = rs == 1

    @JvmName("checkSuccess")
    fun isSuccess(): Boolean = isSuccess

    abstract fun getValue(): T?

    open fun getError(): String? = if (isSuccess) null else rsdesp

    val value: T?
        @JvmName("valueOrNull") get() = getValue()

    val error: String?
        @JvmName("errorText") get() = getError()

    val isSuccessDataNotNull: Boolean
        @JvmName("successWithData") get() = isSuccess && getValue() != null

    fun isSuccessDataNotNull(): Boolean = isSuccessDataNotNull

    /** Success with a payload that is not an empty collection, map, array or string. */
    val isSuccessDataNotEmpty: Boolean
        @JvmName("successWithContent") get() = isSuccess && when (val v = getValue()) {
            null -> false
            is Collection<*> -> v.isNotEmpty()
            is Map<*, *> -> v.isNotEmpty()
            is Array<*> -> v.isNotEmpty()
            is CharSequence -> v.isNotEmpty()
            else -> true
        }

    fun isSuccessDataNotEmpty(): Boolean = isSuccessDataNotEmpty
}
