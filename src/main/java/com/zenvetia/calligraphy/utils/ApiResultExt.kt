package com.zenvetia.calligraphy.utils

import com.zenvetia.core.netretrofit.bean.RespBase
import result.ApiResult

/** A response as an ApiResult: success with data, else the response's error. */
fun <T> RespBase<T>.toApiResult(): ApiResult<T> {
    val data = value
    return if (isSuccess && data != null) ApiResult.ResourceSuccess(data) else ApiResult.ResourceError(error)
}
