/*
 * Holds a user's VIP status, skuId and expiry date, read from JSON through Moshi and passed
 * between Android components as a Parcelable. writeToParcel and VipDataObjectCreator must keep the
 * same field order: a presence flag before each nullable int, then the date string.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class VipDataObject(
    var vipStatus: Int? = 0,
    var skuId: Int? = 0,
    var expireDate: String? = "",
) : IKeepEntity, Parcelable {
    override fun writeToParcel(dest: Parcel, flag: Int) {
        // Each Int? is written as a flag (0 for null, 1 for present), followed by the value only
        // when present. Example: vipStatus 2 and skuId null write 1, 2, 0, then the date.
        if (vipStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(vipStatus!!)
        }
        if (skuId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(skuId!!)
        }
        // writeString accepts null, so a null expireDate comes back as null.
        dest.writeString(expireDate)
    }

    override fun describeContents() = 0

    companion object {
        //必须带有此变量，否者无法传递parcel数据
        //CREATOR的创建者一定要写这一块代码
        @JvmField
        val CREATOR: Parcelable.Creator<VipDataObject> = VipDataObjectCreator()
    }

    class VipDataObjectCreator : Parcelable.Creator<VipDataObject> {
        override fun createFromParcel(parcel: Parcel): VipDataObject {
            // Reads must mirror writeToParcel exactly; the flag read first decides whether a value
            // int follows.
            val vipStatus: Int? = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val skuId: Int? = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            return VipDataObject(vipStatus, skuId, parcel.readString())
        }

        override fun newArray(size: Int): Array<VipDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
