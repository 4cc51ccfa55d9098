/*
 * Holds a column's name, cover and description picture addresses and numeric id, and passes them
 * between Android components as a Parcelable, while its Moshi adapter maps the same four fields to
 * and from JSON.
 */
package com.zenvetia.calligraphy.ui.bbs.column.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ColumnInfoBean(
    val columnName: String?,
    val coverPic: String?,
    val descPic: String?,
    val columnId: Int) : Parcelable, IKeepEntity {
    /**
     * A Parcel has no field names, so this write order must match the read order in
     * createFromParcel; reordering either side shifts every value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(columnName)
        parcel.writeString(coverPic)
        parcel.writeString(descPic)
        parcel.writeInt(columnId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColumnInfoBean> {
            override fun createFromParcel(parcel: Parcel) =
                ColumnInfoBean(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt())

            override fun newArray(size: Int): Array<ColumnInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
