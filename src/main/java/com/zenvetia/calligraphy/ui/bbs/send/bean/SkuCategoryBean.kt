/*
 * Parcels a category as its id followed by its name; createFromParcel reads them back in that same
 * order.
 */
package com.zenvetia.calligraphy.ui.bbs.send.bean

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

/** A post category (task type) of a SKU. */
data class SkuCategoryBean(
    val taskTypeId: Int = 0,
    val taskTypeName: String = ""
) : IKeepEntity, Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(taskTypeId)
        out.writeString(taskTypeName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SkuCategoryBean> {
            // readString may return null, which is turned into an empty name so the field stays
            // non-null.
            override fun createFromParcel(parcel: Parcel) = SkuCategoryBean(parcel.readInt(), parcel.readString() ?: "")
            override fun newArray(size: Int): Array<SkuCategoryBean?> = arrayOfNulls(size)
        }
    }
}
