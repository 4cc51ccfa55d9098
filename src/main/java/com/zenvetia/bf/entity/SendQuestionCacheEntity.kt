/*
 * Carries a product id, typed text and a list of chosen photos across Android Parcels.
 * writeToParcel lays the fields out in a fixed order and the nested creator reads them back in
 * that same order, so both sides must change together.
 */
package com.zenvetia.bf.entity

import android.os.Parcel
import android.os.Parcelable
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.core.IKeepEntity

data class SendQuestionCacheEntity(
    val skuId: Int,
    val inputContent: String,
    val photoList: ArrayList<Photo>
) : IKeepEntity, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.skuId)
        out.writeString(this.inputContent)
        // The photo count goes before the photos so the creator knows how many parcelables to read
        // back.
        out.writeInt(this.photoList.size)
        for (i in this.photoList.indices) {
            this.photoList[i].let { out.writeParcelable(it, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendQuestionCacheEntity> = SendQuestionCacheEntityCreator()
    }

    class SendQuestionCacheEntityCreator : Parcelable.Creator<SendQuestionCacheEntity> {
        override fun createFromParcel(parcel: Parcel?): SendQuestionCacheEntity {
            val skuId = parcel!!.readInt()
            val inputContent = parcel.readString()!!
            val photoCount = parcel.readInt()
            // Entries are stored as read, null ones included
            val photoList = ArrayList<Photo?>(photoCount)
            for (i in 0 until photoCount) {
                // Passes this class's loader so the Photo class can be resolved while unparceling.
                val photo = parcel.readParcelable<Photo>(SendQuestionCacheEntity::class.java.classLoader)
                photoList.add(photo)
            }
            @Suppress("UNCHECKED_CAST")
            return SendQuestionCacheEntity(skuId, inputContent, photoList as ArrayList<Photo>)
        }

        override fun newArray(size: Int): Array<SendQuestionCacheEntity?> {
            // Slots start as null, as Parcelable.Creator.newArray expects.
            return arrayOfNulls(size)
        }
    }

}
