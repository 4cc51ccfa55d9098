/*
 * Holds share-switch settings that are parsed from JSON through a Moshi adapter and passed between
 * Android components in a Parcel. Each nullable Int is written as a presence flag (0 for null; 1
 * followed by the value), and the creator reads flag and value in the same sequence. teacherEnt
 * goes through writeString, which carries null by itself.
 */
package com.zenvetia.bf.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ShareSwitchInfoEntity(
    var shareEnable: Int? = 0,
    var skuId: Int?,
    var teacherEnt: String?,
    var liveId: Int?,
    var roundId: Int?
) : IKeepEntity, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Example: shareEnable = 3 writes 1 then 3, while null writes a single 0 and no value.
        if (this.shareEnable == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.shareEnable!!)
        }

        if (this.skuId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.skuId!!)
        }

        out.writeString(this.teacherEnt)

        if (this.liveId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.liveId!!)
        }

        if (this.roundId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.roundId!!)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareSwitchInfoEntity> = ShareSwitchInfoEntityCreator()
    }

    class ShareSwitchInfoEntityCreator : Parcelable.Creator<ShareSwitchInfoEntity> {
        override fun createFromParcel(parcel: Parcel?): ShareSwitchInfoEntity {
            // Kotlin evaluates these arguments left to right, so the reads happen in exactly the
            // order writeToParcel wrote them. A flag of 0 yields null without consuming a value.
            return ShareSwitchInfoEntity(
                if (parcel!!.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ShareSwitchInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
