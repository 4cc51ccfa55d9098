/*
 * Holds a coupon number, an item string, four nullable prices and a quota, and carries them
 * through an Android Parcel. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.zenvetia.course.entity

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.core.IKeepEntity

data class PromoteLocateBean(
        var coupon: Int? = 0,
        var item: String? = "",
        var deposit: Double? = 0.0,
        var buy: Double? = 0.0,
        var use: Double? = 0.0,
        var lineprice: Double? = 0.0,
        var quota: Int? = null
) : IKeepEntity, Parcelable {
    /**
     * Uses readValue with a safe cast, so a null written by writeValue comes back as null rather
     * than the default. The read order must match writeToParcel exactly.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(coupon)
        parcel.writeString(item)
        parcel.writeValue(deposit)
        parcel.writeValue(buy)
        parcel.writeValue(use)
        parcel.writeValue(lineprice)
        parcel.writeValue(quota)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PromoteLocateBean> {
        override fun createFromParcel(parcel: Parcel): PromoteLocateBean {
            return PromoteLocateBean(parcel)
        }

        override fun newArray(size: Int): Array<PromoteLocateBean?> {
            return arrayOfNulls(size)
        }
    }
}
