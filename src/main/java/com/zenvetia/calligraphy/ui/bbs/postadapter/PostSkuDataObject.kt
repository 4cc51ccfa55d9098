/*
 * Holds a task type id and name that Moshi reads from JSON and that can be passed through an
 * Android Parcel.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSkuDataObject(
    var taskTypeId: Int?,
    var taskTypeName: String?,
    ): Parcelable, IKeepEntity {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // A leading 1 or 0 marks whether an id follows, e.g. id 7 writes 1 then 7, while null
            // writes only 0; the name follows either way.
            taskTypeId?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(taskTypeName)
        }
    }

    companion object CREATOR : Parcelable.Creator<PostSkuDataObject> {
        override fun createFromParcel(parcel: Parcel): PostSkuDataObject {
            // Arguments are evaluated in order, so the flag and id are read before the string,
            // matching writeToParcel.
            return PostSkuDataObject(
                taskTypeId = if (parcel.readInt() == 0) null else parcel.readInt(),
                taskTypeName = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PostSkuDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
