/*
 * Routed provider contract exposing a channel-aware initialisation call and a start call.
 */
package com.zenvetia.dailystudy.router.mipushservice

import com.alibaba.android.arouter.facade.template.IProvider

interface MobInitService: IProvider {
    fun init2(channelName: String?)

    fun start()
}
