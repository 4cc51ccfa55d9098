/*
 * Holds the data used to share a post (cover, title, page URL, owner flag, list position and post
 * id), parsed from JSON by Moshi and passed between Android components as a Parcelable.
 * writeToParcel and ParcelCreator.createFromParcel must handle the fields in the same order and
 * with the same flag layout, or every later field is read from the wrong slot.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class ShareWrapBean(
    val cover: String?,
    val coverId: Int?,
    val title: String?,
    val pageUrl: String = "",
    val isOnwer: Boolean = false,
    val position: Int? = null,
    val postId: Int? = null
): IKeepEntity, Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    // Each nullable Int is written as a presence flag followed by its value
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cover)
        if (coverId == null) {
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(coverId)
        }
        out.writeString(title)
        out.writeString(pageUrl)
        // The Boolean is stored as 1 or 0; the reader treats any non-zero value as true.
        out.writeInt(if(isOnwer)1 else 0)

        if (position == null) {
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(position)
        }
        if (postId == null) {
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(postId)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ShareWrapBean> = ParcelCreator()
    }

    class ParcelCreator: Parcelable.Creator<ShareWrapBean> {
        override fun createFromParcel(parcel: Parcel): ShareWrapBean {
            // Arguments are read in exactly the order writeToParcel wrote them. For example, a
            // null coverId was written as a single 0, so only the flag is consumed and the next
            // read lands on title. pageUrl is non-null in the constructor, so it was never written
            // as null, which is why the !! is used.
            return ShareWrapBean(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )


        }

        /**
         * Returns an array of the requested size with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<ShareWrapBean?> {
            return Array<ShareWrapBean?>(size){null}
        }

    }

}
