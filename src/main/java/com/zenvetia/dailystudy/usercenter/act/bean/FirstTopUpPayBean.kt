/*
 * Holds nine nullable strings that are read from and written to JSON by
 * FirstTopUpPayBeanJsonAdapter and passed between Android components as a Parcelable. The parcel
 * stores the values by position only, so writeToParcel and CREATOR must agree on the field order.
 */
package com.zenvetia.dailystudy.usercenter.act.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class FirstTopUpPayBean(
    val appId: String?,
    val timeStamp: String?,
    val nonceStr: String?,
    val packageValue: String?,
    val signType: String?,
    val sign: String?,
    val orderNo: String?,
    val prepayId: String?,
    val partnerId: String?
) : IKeepEntity, Parcelable {

    /**
     * Writes the fields in constructor order, and createFromParcel reads them back in that same
     * order, so adding or reordering a field means changing both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(timeStamp)
        parcel.writeString(nonceStr)
        parcel.writeString(packageValue)
        parcel.writeString(signType)
        parcel.writeString(sign)
        parcel.writeString(orderNo)
        parcel.writeString(prepayId)
        parcel.writeString(partnerId)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstTopUpPayBean> {
        override fun createFromParcel(parcel: Parcel): FirstTopUpPayBean {
            return FirstTopUpPayBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<FirstTopUpPayBean?> {
            return arrayOfNulls(size)
        }
    }
}
