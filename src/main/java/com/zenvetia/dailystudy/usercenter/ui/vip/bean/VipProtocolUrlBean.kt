/*
 * Holds the member agreement URL and parcels it as a single string. createFromParcel reads back
 * that one string, so the write and read order must stay matched.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip.bean

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

data class VipProtocolUrlBean(
    var memberAgreementUrl: String = ""
): IKeepEntity, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(memberAgreementUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipProtocolUrlBean> {
        override fun createFromParcel(parcel: Parcel): VipProtocolUrlBean {
            // !! throws if the parcel holds a null string at this position.
            return VipProtocolUrlBean(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<VipProtocolUrlBean?> {
            return arrayOfNulls(size)
        }
    }
}
