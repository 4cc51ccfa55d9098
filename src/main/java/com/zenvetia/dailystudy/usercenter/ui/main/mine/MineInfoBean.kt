/*
 * Holds five integer counters that can be read from JSON through Moshi and passed between Android
 * components as a Parcelable.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

@JsonClass(generateAdapter = true)
data class MineInfoBean(
    val attentionNum: Int,
    val fansNum: Int,
    val thumbsUpNum: Int,
    val taskNum: Int,
    val commentNum: Int,
) : IKeepEntity, Parcelable {

    /**
     * Fields are written in constructor order and createFromParcel reads them back by position, so
     * both lists must change together or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(attentionNum)
        parcel.writeInt(fansNum)
        parcel.writeInt(thumbsUpNum)
        parcel.writeInt(taskNum)
        parcel.writeInt(commentNum)
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MineInfoBean> {
        override fun createFromParcel(parcel: Parcel): MineInfoBean {
            return MineInfoBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MineInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
