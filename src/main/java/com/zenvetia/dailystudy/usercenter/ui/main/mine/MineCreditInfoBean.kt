/*
 * Holds the user's credit amount and a flag for whether the credit feature is on. It can be
 * written to and read from a Parcel, and Moshi converts it to and from JSON through its generated
 * adapter.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

@JsonClass(generateAdapter = true)
data class MineCreditInfoBean(
    val integralAmount: Int,// 积分数量
    val enableFlag: Int,// 积分功能是否处于'打开'状态
) : Parcelable, IKeepEntity {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order. createFromParcel must read them back in that same
     * order, integralAmount then enableFlag, or the two values swap.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(integralAmount)
        out.writeInt(enableFlag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MineCreditInfoBean> =
            object : Parcelable.Creator<MineCreditInfoBean> {
                override fun createFromParcel(parcel: Parcel): MineCreditInfoBean {
                    return MineCreditInfoBean(
                        integralAmount = parcel.readInt(),
                        enableFlag = parcel.readInt(),
                    )
                }

                override fun newArray(size: Int): Array<MineCreditInfoBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
