/*
 * Copies the three launch extras from an InstalmentConfirmActivity's intent into its matching
 * fields when inject is called with that activity. Any other target type makes the cast throw. The
 * keys match the ones written by the activity's createIntent.
 */
package com.zenvetia.mall.order.instalment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.zenvetia.core.utils.pay.PayReqParam
import com.zenvetia.mall.order.instalment.entity.InstalMentEntity
import router.RouterHelper

class `InstalmentConfirmActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = RouterHelper.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as InstalmentConfirmActivity
        substitute.payReqParam = substitute.intent.getParcelableExtra("payReqParam")
        // Keeps the field's current value when the intent has no extras or no orderName entry.
        substitute.orderName = substitute.intent.extras?.getString("orderName", substitute.orderName) ?: substitute.orderName
        substitute.instalmentItem = substitute.intent.getParcelableExtra("instalmentItem")
    }
}
