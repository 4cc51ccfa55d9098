/*
 * Carries a template key with an optional index and page number, and can travel both as a Parcel
 * and as JSON. Moshi finds the JSON adapter by its name, PostDataParamJsonAdapter.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class PostDataParam(val templateKey: String?,
                         val index: Int?,
                         val pageNum: Int?) : IKeepEntity, Parcelable{

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(templateKey)
        // Each nullable Int is written as a presence flag followed by the value only when the flag
        // is 1. A null index writes just 0, and index 3 writes 1 and then 3.
        if (index == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(index!!) }
        if (pageNum == null) out.writeInt(0) else { out.writeInt(1); out.writeInt(pageNum!!) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostDataParam> = PostDataParamCreator()
    }

    class PostDataParamCreator : Parcelable.Creator<PostDataParam> {
        /**
         * Reads must follow the write order exactly: the string first, then the flag and value for
         * index, then the flag and value for pageNum.
         */
        override fun createFromParcel(parcel: Parcel) = PostDataParam(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<PostDataParam>(size)
    }
}
