/*
 * Holds a recommended column's id, topic, picture address and an optional list of user entries.
 * Parcelling writes the primitive fields first, then the list as a presence flag, a count and each
 * ColumnLikeBean in its own layout; createFromParcel reads the same sequence back.
 */
package com.zenvetia.calligraphy.ui.bbs.column.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class RecommendColumnBean(
        val columnId:Int,
        val columnTopic:String?,
        val pic:String?,
        val userList:List<ColumnLikeBean>?
): IKeepEntity,Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(columnId)
        parcel.writeString(columnTopic)
        parcel.writeString(pic)
        // Presence flag, then size and each element
        if (userList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: two users write 1, 2, then each nickname and avatar. A null list writes
            // only 0, while an empty list writes 1 and 0 and reads back as an empty list, not
            // null.
            parcel.writeInt(userList.size)
            for (bean in userList) {
                bean.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecommendColumnBean> {
            override fun createFromParcel(parcel: Parcel): RecommendColumnBean {
                val columnId = parcel.readInt()
                val columnTopic = parcel.readString()
                val pic = parcel.readString()
                val userList = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // The capacity comes from the stored size, so the loop adds elements without
                    // resizing.
                    ArrayList<ColumnLikeBean>(size).apply {
                        for (index in 0 until size) {
                            add(ColumnLikeBean.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                return RecommendColumnBean(columnId, columnTopic, pic, userList)
            }

            override fun newArray(size: Int): Array<RecommendColumnBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
