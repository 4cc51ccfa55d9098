/*
 * Fetches the user id from UserApi and stores it with SessionManager.saveDailyUserInfo, unless the
 * login flag and a nonzero extid show it is already known and isForce is false.
 */
package com.zenvetia.calligraphy

import android.util.Log
import network.ApiServiceFactory
import account.BrandManager
import user.UserManager

suspend fun BfUserIdCoroutine(isForce: Boolean) {

    val extid = UserManager.extId().get()
    val isLogin = BrandManager.login().get()
    Log.e("zxtest", "getBfUserId isForce $isForce extid $extid login $isLogin")
    // Skip the request when already logged in with a known extid, unless forced
    if (!isForce && BrandManager.login().get() && UserManager.extId().get() != 0) {
        return
    }

    val api = ApiServiceFactory.getApiService(UserApi::class.java)
    val respDataJavaBean = api.getBfUserId()
    if (respDataJavaBean.isSuccessDataNotNull) {
        // The non-null assertion relies on isSuccessDataNotNull having just checked data.
        SessionManager.saveDailyUserInfo(respDataJavaBean.data!!)
    }
}
