/*
 * Carries a type string and three ints (enabled, sort, id) through a Parcel; the Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or reordering
 * a field means changing both.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.core.IKeepEntity

data class NotificationBean(
    var msgType: String = "",
    var enabled: Int,
    var sort: Int = 0,
    var id: Int
) :IKeepEntity,Parcelable{
    /**
     * Reads the string first, then the three ints; the non-null assertion throws if the parcel
     * holds a null string at that position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msgType)
        parcel.writeInt(enabled)
        parcel.writeInt(sort)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }



    companion object CREATOR : Parcelable.Creator<NotificationBean> {
        override fun createFromParcel(parcel: Parcel): NotificationBean {
            return NotificationBean(parcel)
        }

        override fun newArray(size: Int): Array<NotificationBean?> {
            return arrayOfNulls(size)
        }
    }
}
