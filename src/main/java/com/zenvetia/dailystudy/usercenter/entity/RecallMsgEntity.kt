/*
 * Holds one page of recall messages: paging numbers, a last-page flag and a list of
 * RecallMsgListEntity, all as nullable mutable properties that default to null. A Moshi-generated
 * adapter decodes it from JSON, and it is parceled for passing between Android components. Each
 * field goes into the parcel as a presence flag int (0 for null, 1 for present) followed by its
 * value. A boolean is written as 1 or 0, and the list as its flag, its size and each element's own
 * parcel form.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

@JsonClass(generateAdapter = true)
class RecallMsgEntity(
    var pageNum: Int? = null,
    var pageSize: Int? = null,
    var size: Int? = null,
    var total: Int? = null,
    var isLastPage: Boolean? = null,
    var list: List<RecallMsgListEntity>? = null
) :IKeepEntity,Parcelable {
    /**
     * Each flag is read before its value, and the arguments follow the primary constructor's
     * order. This must mirror writeToParcel exactly, or every later field is read from the wrong
     * position.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) { null } else { parcel.readInt() },
        if (parcel.readInt() == 0) { null } else { parcel.readInt() },
        if (parcel.readInt() == 0) { null } else { parcel.readInt() },
        if (parcel.readInt() == 0) { null } else { parcel.readInt() },
        if (parcel.readInt() == 0) { null } else { parcel.readInt() != 0 },
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            ArrayList<RecallMsgListEntity>(size).apply {
                for (i in 0 until size) {
                    add(RecallMsgListEntity.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (pageNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A var property cannot be smart-cast after a null check, so the !! is used to get the
            // Int.
            parcel.writeInt(pageNum!!)
        }
        if (pageSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pageSize!!)
        }
        if (size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(size!!)
        }
        if (total == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(total!!)
        }
        if (isLastPage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // True is written as 1 and false as 0. The constructor turns any nonzero int back into
            // true.
            parcel.writeInt(if (isLastPage!!) 1 else 0)
        }
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // An empty list writes flag 1 and then size 0, so it comes back as an empty list and
            // not null.
            parcel.writeInt(list!!.size)
            list!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RecallMsgEntity> {
        override fun createFromParcel(parcel: Parcel): RecallMsgEntity = RecallMsgEntity(parcel)

        override fun newArray(size: Int): Array<RecallMsgEntity?> = arrayOfNulls(size)
    }

}
