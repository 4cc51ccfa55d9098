/*
 * Holds one coupon's fields as Moshi reads them, and turns its text validity bounds into epoch
 * milliseconds each time startTime or endTime is read. It is also Parcelable, so lists of it can
 * be put into a Bundle.
 */
package com.zenvetia.mall.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import java.util.TimeZone

@JsonClass(generateAdapter = true)
class CouponDataObject : IKeepEntity, Parcelable {
    var couponName: String? = ""
    var couponAmount: Double? = 0.0
    var couponId: Int? = 0
    var couponUsage: String? = ""
    var couponStatus: Int? = 0 //优惠券状态：
    var validStartTime: String? = "" //有效期限制-开始时间
    var validEndTime: String? = "" //有效期限制-结束时间

    //转换为毫秒数
    var endTime: Long = 0
        get() {
            // The getter ignores the backing field. Each access builds a new formatter and
            // reparses validEndTime, so a value assigned to endTime is not what a later read
            // returns.
            return try {
                val testFormat =
                    java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                // The Z pattern letter reads the offset written in the string itself, such as
                // +0800, and that parsed offset decides the instant. The GMT+8 zone is only the
                // formatter's default.
                testFormat.timeZone = TimeZone.getTimeZone("GMT+8")
                testFormat.parse(this.validEndTime).time
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // A null, empty or differently shaped string makes parse throw, and the result
                // falls back to 0.
                0
            }
        }

    //转换为毫秒数
    var startTime: Long = 0
        get() {
            // Same parsing as endTime, applied to validStartTime. It also gives 0 on any parse
            // failure.
            return try {
                val testFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                testFormat.timeZone = TimeZone.getTimeZone("GMT+8")
                testFormat.parse(this.validStartTime).time
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                0
            }
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponDataObject> = CouponCreator()
    }

    class CouponCreator : Parcelable.Creator<CouponDataObject> {
        override fun createFromParcel(parcel: Parcel): CouponDataObject {
            parcel.readInt()
            return CouponDataObject()
        }

        override fun newArray(size: Int): Array<CouponDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
