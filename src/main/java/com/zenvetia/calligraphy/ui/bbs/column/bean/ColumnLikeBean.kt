/*
 * Holds one user's nickname and avatar address, parcelled as two strings in declaration order.
 * RecommendColumnBean writes each list element through writeToParcel and reads it back with this
 * CREATOR, so this layout also shapes that parent's parcel.
 */
package com.zenvetia.calligraphy.ui.bbs.column.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ColumnLikeBean(
        val nickname: String?,
        val avatar: String?
        ):Parcelable,IKeepEntity {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColumnLikeBean> {
            // Reads nickname and then avatar, the order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel) =
                    ColumnLikeBean(
                            parcel.readString(),
                            parcel.readString())

            override fun newArray(size: Int): Array<ColumnLikeBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
