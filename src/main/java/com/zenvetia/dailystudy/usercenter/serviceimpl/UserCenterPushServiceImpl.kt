/*
 * Bridges the router's push service to PushHelper, using the context given to init.
 */
package com.zenvetia.dailystudy.usercenter.serviceimpl

import android.content.Context
import app.push.PushHelper
import app.util.UserUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.router.messageservice.mipushservice.UserCenterPushService

@Route(path = "/app/UserCenterPushServiceImpl")
class UserCenterPushServiceImpl : UserCenterPushService {
    /**
     * init must run before either device call, or reading this lateinit property throws.
     */
    private lateinit var context: Context

    override fun init(context: Context) {
        this.context = context
    }

    override fun registerDevice() = PushHelper.init(context)

    override fun unregisterDevice() = PushHelper.notifyOffline(context, UserUtils.getUserId(context))
}
