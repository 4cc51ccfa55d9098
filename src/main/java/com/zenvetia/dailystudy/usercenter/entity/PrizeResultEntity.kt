/*
 * Holds a prize result (id, win flag, name, amount, validity times and coupon usage) that Moshi
 * reads from JSON and that can be flattened into an Android Parcel. writeToParcel and the nested
 * creator's createFromParcel must handle the seven fields in exactly the same order. The companion
 * CREATOR exposes that creator under the static field name the Parcelable contract looks up.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class PrizeResultEntity(
    val id: Int?,
    val isWin: Int?,
    val name: String?,
    val amount: Double?,
    val validStartTime: String?,
    val validEndTime: String?,
    val couponUsage: String?
) : IKeepEntity, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel has no null form for primitives, so each nullable number is written as a 0/1 presence
     * flag, followed by the value only when the flag is 1. Strings go in directly because
     * writeString accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }

        if (isWin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isWin)
        }
        parcel.writeString(name)
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }

        parcel.writeString(validStartTime)
        parcel.writeString(validEndTime)
        parcel.writeString(couponUsage)
    }

    class PrizeResultEntityCreator : Parcelable.Creator<com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity> {
        override fun createFromParcel(parcel: Parcel): com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity {
            // Each readInt here consumes a presence flag first, so a present id takes two ints:
            // flag 1, then the value. Changing the order on either side shifts every later field.
            val id = if (parcel.readInt() == 0) null else parcel.readInt()
            val isWin = if (parcel.readInt() == 0) null else parcel.readInt()
            val name = parcel.readString()
            val amount = if (parcel.readInt() == 0) null else parcel.readDouble()
            val validStartTime = parcel.readString()
            val validEndTime = parcel.readString()
            val couponUsage = parcel.readString()
            return com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity(
                id = id,
                isWin = isWin,
                name = name,
                amount = amount,
                validStartTime = validStartTime,
                validEndTime = validEndTime,
                couponUsage = couponUsage
            )
        }

        override fun newArray(size: Int): Array<com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrizeResultEntity> = com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity.PrizeResultEntityCreator()
    }
}
