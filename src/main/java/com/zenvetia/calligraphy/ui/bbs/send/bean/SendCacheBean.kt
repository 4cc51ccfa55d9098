/*
 * Parcels a draft by hand: writeToParcel and createFromParcel handle the same fields in the same
 * order, using matching pairs of calls. A field added to one side must be added at the same place
 * on the other, or every later field is read wrong.
 */
package com.zenvetia.calligraphy.ui.bbs.send.bean

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * A post being written: its draft (kept in CacheStore) and what an edit or a check-in starts from.
 * [topicId]/[topicName] name the topic or check-in activity posted to; [extendField] is shown as
 * that topic's name.
 */
data class SendCacheBean(
    var content: String? = null,
    var imgList: List<ImageBean>? = null,
    var title: String? = null,
    var skuBean: SkuBean? = null,
    var videoBean: ImageBean? = null,
    var isOriginCraete: Boolean = false,
    var topicId: Int? = null,
    var topicName: String? = null,
    var courseId: Int? = null,
    var roundId: Int? = null,
    var saveFeature: Boolean = false
) : IKeepEntity, Parcelable {

    /**
     * Gives an empty string when no topic name is set.
     */
    val extendField: String
        get() = topicName ?: ""

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(content)
        // Each ImageBean is written with its class name; readArrayList reads it back with the
        // class loader below.
        out.writeList(imgList)
        out.writeString(title)
        out.writeParcelable(skuBean, flags)
        out.writeParcelable(videoBean, flags)
        out.writeInt(if (isOriginCraete) 1 else 0)
        // writeValue keeps a null Int apart from 0; readValue returns either null or the boxed
        // Int.
        out.writeValue(topicId)
        out.writeString(topicName)
        out.writeValue(courseId)
        out.writeValue(roundId)
        out.writeInt(if (saveFeature) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SendCacheBean> {
            override fun createFromParcel(parcel: Parcel): SendCacheBean {
                // This class loader lets the parcel find ImageBean and SkuBean when it rebuilds
                // them.
                val loader = SendCacheBean::class.java.classLoader
                return SendCacheBean(
                    content = parcel.readString(),
                    imgList = parcel.readArrayList(loader)?.filterIsInstance<ImageBean>(),
                    title = parcel.readString(),
                    skuBean = parcel.readParcelable(loader),
                    videoBean = parcel.readParcelable(loader),
                    isOriginCraete = parcel.readInt() == 1,
                    topicId = parcel.readValue(loader) as Int?,
                    topicName = parcel.readString(),
                    courseId = parcel.readValue(loader) as Int?,
                    roundId = parcel.readValue(loader) as Int?,
                    saveFeature = parcel.readInt() == 1
                )
            }

            override fun newArray(size: Int): Array<SendCacheBean?> = arrayOfNulls(size)
        }
    }
}
