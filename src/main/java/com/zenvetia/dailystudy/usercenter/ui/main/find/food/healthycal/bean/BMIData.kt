package com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.bean

import com.zenvetia.core.IKeepEntity
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity

/**
 * The inputs and results of the BMI and BMR calculators for one member: height in cm, weight in
 * kg, gender 0 woman / 1 man, birth in epoch millis; save 1 keeps the result as a record.
 */
data class BMIData(
    var memberId: Int? = null,
    var nickName: String? = null,
    var height: Float? = null,
    var weight: Float? = null,
    var gender: Int? = null,
    var birth: Long? = null,
    var bmi: Double? = null,
    var bmr: Double? = null,
    var recordTime: Long? = null,
    var id: Int? = null,
    var save: Int = 0
) : IKeepEntity {

    /** Takes the member's identity and body data. */
    fun refreshData(member: FamilyMemberEntity?) {
        member ?: return
        memberId = member.id
        nickName = member.name
        height = member.height
        weight = member.weight
        gender = member.gender
        birth = member.birth
    }

    /** Empties the inputs, keeping whose they are. */
    fun clearData() {
        height = null
        weight = null
        gender = null
        birth = null
    }
}
