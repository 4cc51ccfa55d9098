/*
 * Holds a count and a picture address. Because the count may be null, parcelling writes a presence
 * flag before it, and the CREATOR reads that flag to decide whether a count follows.
 */
package com.zenvetia.calligraphy.ui.bbs.column.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ColumnZanBean(
        val zanNum: Int?,
        val taskPicUrl: String?
): IKeepEntity,Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag first, then the value when present
        if (zanNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: zanNum 5 writes 1 then 5, while null writes only 0, so the reader must
            // check the flag before reading a value.
            parcel.writeInt(zanNum)
        }
        parcel.writeString(taskPicUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColumnZanBean> {
            override fun createFromParcel(parcel: Parcel) =
                    ColumnZanBean(
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            parcel.readString())

            override fun newArray(size: Int): Array<ColumnZanBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
