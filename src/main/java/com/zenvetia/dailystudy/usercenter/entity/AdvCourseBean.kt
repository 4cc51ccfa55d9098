/*
 * Holds two nullable strings, a nullable Float and two nullable Ints that are read and written as
 * JSON by AdvCourseBeanJsonAdapter and sent between components as a Parcelable.
 */
package com.zenvetia.dailystudy.usercenter.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class AdvCourseBean(
    val thumbnail: String?,
    val productName: String?,
    val salePrice: Float?,
    val productSkuId: Int?,
    val productSpuId: Int?
) : IKeepEntity, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(thumbnail)
        parcel.writeString(productName)
        // Parcel has no null form for a primitive, so each nullable number is preceded by a flag
        // int. A null value writes just 0, while a price of 12.5 writes 1 and then 12.5.
        if (salePrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(salePrice)
        }
        if (productSkuId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productSkuId)
        }
        if (productSpuId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productSpuId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvCourseBean> {
        /**
         * Reads in the same order as writeToParcel. A flag of 0 yields null and skips reading a
         * value, while any other flag reads the number that follows.
         */
        override fun createFromParcel(parcel: Parcel): AdvCourseBean {
            return AdvCourseBean(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AdvCourseBean?> {
            return arrayOfNulls(size)
        }
    }
}
