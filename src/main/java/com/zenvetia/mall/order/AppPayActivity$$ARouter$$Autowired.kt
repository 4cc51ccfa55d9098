/*
 * Fills the activity's instalmentParam field from the Parcelable extra of the same key in its
 * launch intent; inject must receive an AppPayActivity, and first looks up a SerializationService
 * through RouterHelper.
 */
package com.zenvetia.mall.order

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.RouterHelper

/**
 * 注入 AppPayActivity 中 @Autowired 标注的字段
 */
class `AppPayActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
                RouterHelper.getInstance().getService(SerializationService::class.java)
        val substitute = target as AppPayActivity
        substitute.instalmentParam = substitute.intent.getParcelableExtra("instalmentParam")
    }
}
