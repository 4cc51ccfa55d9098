/*
 * Holds the live-room status of one course and carries it two ways: Moshi builds it from JSON
 * through the matching adapter, and Android Parcels carry it through the hand-written
 * writeToParcel and CourseStatusBeanCreator pair. The Parcel format writes an int presence flag (0
 * absent, 1 present) before each nullable number and writes strings directly, so the writer and
 * the creator must visit all eleven fields in the same order. roomStatus is the only mutable
 * field, and the status conversion rewrites it in place.
 */
package com.zenvetia.dailystudy.learn.entity

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

@JsonClass(generateAdapter = true)
data class CourseStatusBean(
    val id: Int?,
    val liveEndTime: String?,
    val liveEndTimeNum: Long?,
    val liveStartTime: String?,
    val liveStartTimeNum: Long?,
    val roomId: String?,
    var roomStatus: Int?,
    val statusDesc: String?,
    val teachUnitId: String?,
    val thirdRoomStatus: Int?,
    val videoId: Int?
): IKeepEntity, Parcelable {

    /**
     * Remaps roomStatus in place: 1 stays 1, 2 and 3 become 3, 4 and 5 swap, and anything else,
     * null included, becomes 0. A second call remaps again, so a 4 becomes 5 and then 4.
     */
    fun convertZenvetiaProStatus() {
        roomStatus = when(roomStatus) {
            1 -> 1
            2 -> 3
            3 -> 3
            4 -> 5
            5 -> 4
            else -> 0
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        when(id) {
            null -> writeInt(0)
            else -> writeInt(1).run{writeInt(id)}
        }
        writeString(liveEndTime)
        when(liveEndTimeNum) {
            null -> writeInt(0)
            else -> writeInt(1).run{writeLong(liveEndTimeNum)}
        }
        writeString(liveStartTime)
        when(liveStartTimeNum) {
            null -> writeInt(0)
            else -> writeInt(1).run{writeLong(liveStartTimeNum)}
        }
        writeString(roomId)
        when(roomStatus) {
            null -> writeInt(0)
            else -> writeInt(1).run{writeInt(roomStatus!!)}
        }
        writeString(statusDesc)
        writeString(teachUnitId)
        when(thirdRoomStatus) {
            null -> writeInt(0)
            else -> writeInt(1).run{writeInt(thirdRoomStatus!!)}
        }
        when(videoId) {
            null -> writeInt(0)
            else -> writeInt(1).run{writeInt(videoId!!)}
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseStatusBean> = CourseStatusBeanCreator()
    }

    class CourseStatusBeanCreator : Parcelable.Creator<CourseStatusBean> {
        /**
         * Reads in the writer's order, and a flag of 0 yields null without consuming a value, so
         * reordering fields on only one side shifts every later read.
         */
        override fun createFromParcel(source: Parcel) = CourseStatusBean(
            source.readInt().let{ if(it == 0) null else source.readInt()},
            source.readString(),
            source.readInt().let{ if(it == 0) null else source.readLong()},
            source.readString(),
            source.readInt().let{ if(it == 0) null else source.readLong()},
            source.readString(),
            source.readInt().let{ if(it == 0) null else source.readInt()},
            source.readString(),
            source.readString(),
            source.readInt().let{ if(it == 0) null else source.readInt()},
            source.readInt().let{ if(it == 0) null else source.readInt()}
        )

        override fun newArray(size: Int) = arrayOfNulls<CourseStatusBean>(size)
    }
}
