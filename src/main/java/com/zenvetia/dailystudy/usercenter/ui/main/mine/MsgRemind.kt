/*
 * Holds one integer reminder value and passes it through a Parcel, writing and reading that single
 * int so it can travel in an Intent or Bundle.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.core.IKeepEntity

data class MsgRemind(
    var msgRemind: Int = 0
) : IKeepEntity, Parcelable {
    /**
     * Rebuilds the object by reading back the one int that writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(msgRemind)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MsgRemind> {
        override fun createFromParcel(parcel: Parcel): MsgRemind {
            return MsgRemind(parcel)
        }

        override fun newArray(size: Int): Array<MsgRemind?> {
            return arrayOfNulls(size)
        }
    }
}
