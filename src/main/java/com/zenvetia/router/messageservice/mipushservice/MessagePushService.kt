package com.zenvetia.router.messageservice.mipushservice

import com.alibaba.android.arouter.facade.template.IProvider

/** Opens the screen a push message leads to (provider at /message/MessagePushServiceImpl). */
interface MessagePushService : IProvider {
    /** A message of type [pushType] whose payload [jsonStr] carries its "msgSubType". */
    fun handlePushMessage(pushType: String?, jsonStr: String)

    /** A message given only as its parameters (IM messages). */
    fun handlePushParams(paramsMap: Map<String, String>?)
}
