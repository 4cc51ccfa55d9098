/*
 * Models one video category with its videos, parsed from JSON via Moshi and passed between
 * components as a Parcelable. writeToParcel writes the category, then the list size, then each
 * video, and createFromParcel reads them back in that same order, so the two must change together.
 */
package com.zenvetia.dailystudy.gxvideo.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.base.bean.GXVideoBean

/**
 * 视频分类及其视频列表
 */
@JsonClass(generateAdapter = true)
data class GXVideoTabBean(
    val videoCategory: String,
    val list: List<GXVideoBean>
) : IKeepEntity, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoCategory)
        parcel.writeInt(list.size)
        for (item in list) {
            parcel.writeParcelable(item, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GXVideoTabBean> {
        override fun createFromParcel(parcel: Parcel): GXVideoTabBean {
            // A null category in the parcel throws NullPointerException here.
            val videoCategory = parcel.readString()!!
            // The count written by writeToParcel sets how many items are read: a size of 3 reads
            // three parcelables.
            val size = parcel.readInt()
            val list = ArrayList<GXVideoBean?>(size)
            for (index in 0 until size) {
                list.add(parcel.readParcelable(GXVideoTabBean::class.java.classLoader))
            }
            @Suppress("UNCHECKED_CAST")
            return GXVideoTabBean(videoCategory, list as List<GXVideoBean>)
        }

        override fun newArray(size: Int): Array<GXVideoTabBean?> {
            return arrayOfNulls(size)
        }
    }
}
