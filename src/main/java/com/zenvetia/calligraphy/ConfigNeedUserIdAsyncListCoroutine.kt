/*
 * Returns SessionManager's user id list response, one of the grouped loads.
 */
package com.zenvetia.calligraphy

import com.zenvetia.core.netretrofit.bean.RespDataJavaBean

suspend fun ConfigNeedUserIdAsyncListCoroutine(): RespDataJavaBean<List<Int>> {
    return SessionManager.loadUserIdList()
}
