/*
 * Category data that is both a Moshi JSON type and Parcelable. writeToParcel writes a presence
 * flag before each nullable Int, writing 1 and then the value when it is set, or only 0 when it is
 * null. Strings are written directly. CREATOR reads the fields back in exactly the same order, so
 * the two methods must change together.
 */
package com.zenvetia.mall.home

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.core.IKeepEntity

/**
 * MallCategoryDataObject 商品分类基础信息
 * @param[id] Int? 商品分类编码
 * @param[categoryName] String? 商品分类名称
 * @param[showName] String? 商品分类别名
 * @param[categoryLevel] Int? 商品分类等级
 * @param[parentCategoryId] Int? 父级商品分类编码
 */
@JsonClass(generateAdapter = true)
data class MallCategoryDataObject(
    var id: Int? = 0,
    var categoryName: String? = "",
    var showName: String? = "",
    var categoryLevel: Int? = 0,
    var parentCategoryId: Int? = 0,
) : IKeepEntity, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Example: an id of 5 writes 1 and then 5, while a null id writes just 0.
            if (id != null) {
                writeInt(1)
                writeInt(id!!)
            } else {
                writeInt(0)
            }
            writeString(categoryName)
            writeString(showName)
            if (categoryLevel != null) {
                writeInt(1)
                writeInt(categoryLevel!!)
            } else {
                writeInt(0)
            }
            if (parentCategoryId != null) {
                writeInt(1)
                writeInt(parentCategoryId!!)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MallCategoryDataObject> {
            // The named arguments are evaluated in the order written, and that order matches
            // writeToParcel. A flag of 0 yields null without reading a value, so reordering these
            // arguments would shift every later read.
            override fun createFromParcel(parcel: Parcel): MallCategoryDataObject =
                MallCategoryDataObject(
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    categoryName = parcel.readString(),
                    showName = parcel.readString(),
                    categoryLevel = if (parcel.readInt() == 0) null else parcel.readInt(),
                    parentCategoryId = if (parcel.readInt() == 0) null else parcel.readInt(),
                )

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<MallCategoryDataObject?> = arrayOfNulls(size)

        }
    }
}
