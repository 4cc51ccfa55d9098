/*
 * Forwards a loaded list of family members to HealthyRecordActivity.intHomeMember for the bound
 * activity, wherever a one-argument function is expected.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthy

import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity

class IntHomeMemberReference(private val activity: HealthyRecordActivity) :
    Function1<List<FamilyMemberEntity>, Unit> {
    fun onMembersLoaded(p0: List<FamilyMemberEntity>) {
        HealthyRecordActivity.intHomeMember(activity, p0)
    }

    override fun invoke(p0: List<FamilyMemberEntity>) {
        onMembersLoaded(p0)
    }
}
