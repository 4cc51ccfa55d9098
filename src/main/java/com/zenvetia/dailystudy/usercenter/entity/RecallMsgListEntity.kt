/*
 * Holds one recall message: opusId, content, a recommend time as a Long, id and title, all
 * nullable vars with null defaults. A Moshi-generated adapter decodes it from JSON, and it is
 * parceled for passing between Android components. In the parcel, each nullable number is written
 * as a flag int and then its value, while strings go straight through writeString. The private
 * constructor reads everything back in the same order.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

@JsonClass(generateAdapter = true)
class RecallMsgListEntity(
    var opusId: Int? = null,
    var content: String? = null,
    var recommendTime: Long? = null,
    var id: Int? = null,
    var title: String? = null
) :IKeepEntity,Parcelable {
    /**
     * recommendTime's value is read with readLong to match writeLong. Using a different width
     * would shift every field after it.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) { null } else { parcel.readInt() },
        parcel.readString(),
        if (parcel.readInt() == 0) { null } else { parcel.readLong() },
        if (parcel.readInt() == 0) { null } else { parcel.readInt() },
        parcel.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (opusId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(opusId!!)
        }
        parcel.writeString(content)
        if (recommendTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(recommendTime!!)
        }
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }
        parcel.writeString(title)
    }

    /**
     * RecallMsgEntity calls this CREATOR to rebuild each element of its list.
     */
    companion object CREATOR : Parcelable.Creator<RecallMsgListEntity> {
        override fun createFromParcel(parcel: Parcel): RecallMsgListEntity = RecallMsgListEntity(parcel)

        override fun newArray(size: Int): Array<RecallMsgListEntity?> = arrayOfNulls(size)
    }
}
