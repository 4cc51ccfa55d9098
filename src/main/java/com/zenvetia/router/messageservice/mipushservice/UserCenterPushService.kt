package com.zenvetia.router.messageservice.mipushservice

import com.alibaba.android.arouter.facade.template.IProvider

/** The user-centre side of push (provider at /app/UserCenterPushServiceImpl): keeps the device's push registration in step with the signed-in user. */
interface UserCenterPushService : IProvider {
    /** Registers the device for push and reports it with the signed-in user. */
    fun registerDevice()

    /** Reports that the device no longer receives pushes for the user. */
    fun unregisterDevice()
}
