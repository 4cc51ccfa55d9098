/*
 * Returns a new HealthyMemberAdapter on every invoke, so no instance is shared between calls.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.HealthyMemberAdapter

object MemberAdapterFactory : () -> HealthyMemberAdapter {
    override fun invoke(): HealthyMemberAdapter {
        return HealthyMemberAdapter()
    }
}
