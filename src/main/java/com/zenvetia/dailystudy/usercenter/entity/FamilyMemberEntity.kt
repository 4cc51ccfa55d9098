package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcelable
import com.zenvetia.core.IKeepEntity
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A member of the user's family health archive. gender 0 is female, 1 male; birth and updateTime
 * are epoch millis; updateBirthDay is the birthday as entered (yyyy-MM-dd) when saving.
 */
@Parcelize
data class FamilyMemberEntity(
    var id: Int? = null,
    var name: String? = null,
    var photo: String? = null,
    var gender: Int? = null,
    var birth: Long? = null,
    var updateBirthDay: String? = null,
    var height: Float? = null,
    var weight: Float? = null,
    var bmi: Float? = null,
    var memberType: Int? = null,
    var sport: Int? = null,
    var updateTime: Long? = null
) : IKeepEntity, Parcelable {
    /** Whether the member is the one chosen in a member list (the cooking recommendation's). */
    @IgnoredOnParcel
    var check: Boolean = false
}

/** A kind of family member (self, child, parent ...): its code and wording. */
data class MemberType(
    var code: Int = 0,
    var des: String = ""
) : IKeepEntity
