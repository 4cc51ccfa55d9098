/*
 * Holds a SKU type, its display name and an optional list of SKU categories, read from JSON via
 * Moshi and passed between components as a Parcelable.
 */
package com.zenvetia.calligraphy.ui.bbs.send.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

@JsonClass(generateAdapter = true)
data class SkuBean(
    val skuType: String,
    val skuTypeName: String,
    val list: List<SkuCategoryBean>?
):IKeepEntity,Parcelable {
    override fun writeToParcel(out: Parcel, i: Int) = with(out) {
        writeString(skuType)
        writeString(skuTypeName)
        // A non-null list writes 1, its size and then each category inline. A null list writes
        // only 0, which createFromParcel checks before it reads a size.
        list?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach { item->
                item.writeToParcel(out,i)
            }
        } ?:run{
            writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = SkuBeanCreator()
    }
    class SkuBeanCreator : Parcelable.Creator<SkuBean> {
        override fun createFromParcel(parcel: Parcel): SkuBean = with(parcel) {
            SkuBean(
                skuType = readString()!!,
                skuTypeName = readString()!!,
                list = if (readInt() == 0) null else {
                    List(readInt()) {
                        SkuCategoryBean.CREATOR.createFromParcel(parcel)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<SkuBean?> = arrayOfNulls(size)
    }
}
