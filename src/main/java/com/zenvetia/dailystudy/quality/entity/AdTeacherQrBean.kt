/*
 * Holds one record of group and user identifiers, QR code and order data. Moshi reads it from JSON
 * through a generated adapter, and Android passes it between components as a Parcelable written by
 * hand. writeToParcel and AdTeacherQrBeanCreator must use the same field order and the same
 * encoding, or fields read back shifted or corrupted. Strings go straight into the parcel, and
 * each nullable Int is written as a flag and a value.
 */
package com.zenvetia.dailystudy.quality.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class AdTeacherQrBean(
    val groupCodeId: Int?,
    val groupUser263: String?,
    val groupUserQrCode: String?,
    val groupUserWx: String?,
    val orderNo: String?,
    val toBfUserId: Int?,
    val toSdUserId: Int?
) : Parcelable,IKeepEntity {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is groupCodeId, the four strings, toBfUserId, then toSdUserId. For example,
     * groupCodeId = 5 writes 1 then 5, while null writes only 0, so the reader sees a different
     * number of ints per field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable ints are written as a presence flag followed by the value
        if (groupCodeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(groupCodeId)
        }
        // Parcel.writeString accepts null, and readString returns it back as null, so the String
        // fields need no presence flag.
        parcel.writeString(groupUser263)
        parcel.writeString(groupUserQrCode)
        parcel.writeString(groupUserWx)
        parcel.writeString(orderNo)

        if (toBfUserId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(toBfUserId)
        }
        if (toSdUserId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(toSdUserId)
        }
    }

    class AdTeacherQrBeanCreator : Parcelable.Creator<AdTeacherQrBean> {
        override fun createFromParcel(parcel: Parcel): AdTeacherQrBean {
            // Kotlin evaluates the arguments left to right, so the reads follow the write order.
            // Each flag is read first, and the value is read only when the flag is nonzero.
            return AdTeacherQrBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AdTeacherQrBean?> {
            return arrayOfNulls<AdTeacherQrBean>(size)
        }

    }
    companion object{
         @JvmField
        val CREATOR: Parcelable.Creator<AdTeacherQrBean> = AdTeacherQrBeanCreator()
    }
}
