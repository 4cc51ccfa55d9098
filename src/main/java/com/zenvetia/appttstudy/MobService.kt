/*
 * Records Mob SDK privacy consent and initializes the SDK through MobPrivacyHelper. init stores
 * the context, start submits an accepted policy grant, and init2 initializes with the stored
 * context, or with the application context if init has not run.
 */
package com.zenvetia.appttstudy

import android.content.Context
import cache.CacheStore
import com.alibaba.android.arouter.facade.annotation.Route
import com.mob.MobSDK
import com.mob.OperationCallback
import com.zenvetia.dailystudy.router.mipushservice.MobInitService
import app.util.AppContextHolder
import mob.MobPrivacyHelper

@Route(path = "/lapp/mobinit", name = "mobservice")
class MobService : MobInitService {
    private var context: Context? = null
    override fun init(context: Context) {
        this.context = context
    }

    override fun start() {
        MobSDK.submitPolicyGrantResult(true, object : OperationCallback<Void>() {
            override fun onComplete(data: Void?) {
                // Set only after the SDK confirms that the grant was submitted.
                CacheStore.putBoolean("mobPrivacySubmit", true)
            }

            override fun onFailure(throwable: Throwable?) {
            }
        })
    }

    override fun init2(s: String?) {
        MobPrivacyHelper.initMob(this.context ?: AppContextHolder.getInstance().application)
    }
}
