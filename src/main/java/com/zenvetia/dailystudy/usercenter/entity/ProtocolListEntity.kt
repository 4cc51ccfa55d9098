/*
 * Holds a protocol URL, a phone string and an optional list of ProtocolDetailEntity. A
 * Moshi-generated adapter builds it from JSON, and it implements Parcelable so Android components
 * can pass it to each other. In the parcel, the two strings come first, then a presence flag int
 * for the list, then the list size and each element in its own parcel form. The private
 * constructor reads these back in the same order, so the writer and the reader must change
 * together.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ProtocolListEntity(
    val protocolUrl: String?,
    val phone: String?,
    val orderList: List<ProtocolDetailEntity>?
):IKeepEntity,Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            // This size is only present when the flag was 1, and each element is rebuilt by
            // ProtocolDetailEntity.CREATOR in the order it was written.
            val size = parcel.readInt()
            ArrayList<ProtocolDetailEntity>(size).apply {
                for (i in 0 until size) {
                    add(ProtocolDetailEntity.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(protocolUrl)
        parcel.writeString(phone)
        // Flag 0 stands for a null list. An empty list writes 1 and then size 0, so it comes back
        // as an empty list rather than null.
        if (orderList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderList.size)
            orderList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ProtocolListEntity> {
        override fun createFromParcel(parcel: Parcel): ProtocolListEntity = ProtocolListEntity(parcel)

        override fun newArray(size: Int): Array<ProtocolListEntity?> = arrayOfNulls(size)
    }

}
