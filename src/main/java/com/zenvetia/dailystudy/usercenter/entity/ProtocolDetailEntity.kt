/*
 * Holds an order record made of a required order number plus an optional SKU id, product name and
 * paid time. Moshi reads it from JSON, and it can be flattened into an Android Parcel and rebuilt
 * in the same field order.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ProtocolDetailEntity(
    val orderNo: String,
    val productSkuId: Long?,
    val productName: String?,
    val paidTime: Long?
) : IKeepEntity, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * orderNo is written first with no presence flag because it is non-null. The two Long fields
     * each use a 0/1 flag followed by the value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNo)
        if (productSkuId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(productSkuId)
        }
        parcel.writeString(productName)
        if (paidTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(paidTime)
        }
    }

    class ProtocolDetailEntityCreator : Parcelable.Creator<ProtocolDetailEntity> {
        override fun createFromParcel(parcel: Parcel): ProtocolDetailEntity {
            return ProtocolDetailEntity(
                orderNo = parcel.readString()!!,
                productSkuId = if (parcel.readInt() == 0) null else parcel.readLong(),
                productName = parcel.readString(),
                paidTime = if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ProtocolDetailEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProtocolDetailEntity> = ProtocolDetailEntityCreator()
    }
}
