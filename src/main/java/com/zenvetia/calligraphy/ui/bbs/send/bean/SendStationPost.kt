/*
 * Carries a post draft (text, images, an optional video, a SKU category, cached send info,
 * optional ids and a check date) between Android components as a Parcelable. writeToParcel writes
 * the fields in declaration order and the nested creator reads them back in that same order, so
 * the two must change together.
 */
package com.zenvetia.calligraphy.ui.bbs.send.bean

import android.os.Parcel
import android.os.Parcelable
import com.zenvetia.calligraphy.base.IKeepEntity

data class SendStationPost(
    val content: String?=null,
    val imgList: List<ImageBean>?=null,
    val videoBean: ImageBean?=null,
    val skuCategoryBean: SkuCategoryBean?=null,
    val sendInfoCache: SendCacheBean?=null,
    val taskId: Int?=null,
    val courseId: Int?=null,
    val roundId: Int?=null,
    val activityType: Int?=null,
    val checkDate: Long?=null
):IKeepEntity,Parcelable{


    override fun writeToParcel(out: Parcel, i: Int) = with(out) {
        writeString(content)
        // Every nullable field except content and videoBean is preceded by a presence int. For
        // example, a list of two images writes 1, then 2, then two parcelables, while a null list
        // writes only 0, so the reader reads no count.
        if(imgList==null) {
            writeInt(0)
        }else {
            writeInt(1)
            writeInt(imgList.size)
            imgList.forEach {
                writeParcelable(it, i)
            }
        }
        // No flag is needed here because writeParcelable encodes null by itself, and
        // readParcelable returns null for it.
        writeParcelable(videoBean, i)
        if(skuCategoryBean==null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Nested beans are written inline without a class name, so the reader must call that
            // bean's own CREATOR instead of readParcelable.
            skuCategoryBean.writeToParcel(out, i)
        }
        if(sendInfoCache==null) {
            writeInt(0)
        } else {
            writeInt(1)
            sendInfoCache.writeToParcel(out, i)
        }
        if(taskId==null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(taskId)
        }
        if(courseId==null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(courseId)
        }
        if(roundId==null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(roundId)
        }
        if(activityType==null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(activityType)
        }
        if(checkDate==null) {
            writeInt(0)
        } else {
            writeInt(1)
            // checkDate is a Long, so it is written with writeLong and must be read back with
            // readLong.
            writeLong(checkDate)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = SendStationPostCreator()
    }
    class SendStationPostCreator : Parcelable.Creator<SendStationPost> {
        override fun createFromParcel(parcel: Parcel): SendStationPost = with(parcel) {
            SendStationPost(
                content = readString(),
                imgList =  if (readInt() == 0) null else {
                    // List(n) runs the lambda n times in order, reading one ImageBean per call to
                    // match the count written before the items.
                    List(readInt()) {
                        readParcelable<ImageBean>(SendStationPost::class.java.classLoader)
                    } as List<ImageBean>
                },
                videoBean = readParcelable(SendStationPost::class.java.classLoader),
                skuCategoryBean = if(readInt()==0) null else SkuCategoryBean.CREATOR.createFromParcel(parcel),
                sendInfoCache = if(readInt()==0) null else SendCacheBean.CREATOR.createFromParcel(parcel),
                taskId = if(readInt()==0) null else readInt(),
                courseId = if(readInt()==0) null else readInt(),
                roundId = if(readInt()==0) null else readInt(),
                activityType = if(readInt()==0) null else readInt(),
                checkDate = if(readInt()==0) null else readLong()
            )
        }

        override fun newArray(size: Int): Array<SendStationPost?> = arrayOfNulls(size)
    }



}
