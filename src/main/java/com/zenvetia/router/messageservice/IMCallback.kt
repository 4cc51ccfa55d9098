package com.zenvetia.router.messageservice

import com.alibaba.android.arouter.facade.template.IProvider

/** The chat module's provider (/message/IMCallbackImpl) that is told the message server's address. */
interface IMCallback : IProvider {
    fun setMsgServerUrl(url: String)
}
