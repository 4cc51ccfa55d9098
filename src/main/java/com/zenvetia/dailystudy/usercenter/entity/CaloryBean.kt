/*
 * Holds one calorie entry (a type label, an optional integer value and an integer enabled flag)
 * and lets Android pass it through a Parcel. The Parcel constructor must read the fields in
 * exactly the order that writeToParcel writes them: string, null marker, optional value, flag.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcel
import android.os.Parcelable

import com.zenvetia.core.IKeepEntity

data class CaloryBean(
    var caloryType: String,
    var caloryValue: Int?,
    var enabled: Int
) : IKeepEntity, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        // a leading 0 marks a null value
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caloryType)
        val value = caloryValue
        // Writing a 1 before a present value keeps a real 0 apart from null; for example, 5 is
        // written as 1 then 5, while null is written as a single 0.
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
        parcel.writeInt(enabled)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaloryBean> {
        override fun createFromParcel(parcel: Parcel): CaloryBean {
            return CaloryBean(parcel)
        }

        override fun newArray(size: Int): Array<CaloryBean?> {
            return arrayOfNulls(size)
        }
    }

}
