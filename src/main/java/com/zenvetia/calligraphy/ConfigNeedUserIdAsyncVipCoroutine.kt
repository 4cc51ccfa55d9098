/*
 * Returns SessionManager's VIP list response; isForce is passed through unchanged.
 */
package com.zenvetia.calligraphy

import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean

suspend fun ConfigNeedUserIdAsyncVipCoroutine(isForce: Boolean): RespDataJavaBean<List<UserVip>> {
    return SessionManager.loadUserVips(isForce)
}
