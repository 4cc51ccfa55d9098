/*
 * Holds one recommended course as decoded from JSON and exposes it through the
 * RecommendCourseItemViewObject contract, mapping nullable raw fields to display defaults. It
 * parcels itself by hand, writing a 0/1 presence flag before each nullable number, and
 * CourseItemCreator must read the fields back in exactly that order. parse() wraps the object in a
 * reflection proxy that exposes only the view interface.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity
import kotlinx.parcelize.IgnoredOnParcel
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Every constructor field is nullable, so the JSON adapter and the Parcel reader can leave any of
 * them null.
 */
@JsonClass(generateAdapter = true)
data class RecommendCourseItemDataObject(
    var appId: String?,
    var chainUrl: String?,
    var countDownMis: Long?,
    var courseCategory: String?,
    var courseName: String?,
    var coverPic: String?,
    var createTime: Long?,
    var evaluate: String?,
    var id: Int?,
    var signUpCount: Int?,
    var skuId: Int?,
    var skuName: String?,
    var star: Int?,
    var tags: String?,
) : IKeepEntity, Parcelable,
    RecommendCourseItemViewObject {

    /**
     * Set when the constructor runs, so JSON decoding, copy() and createFromParcel each reset it
     * to the current time. It is not written to the Parcel.
     */
    @IgnoredOnParcel
    override val countStartTime: Long = System.currentTimeMillis()

    /**
     * The end time is the start time plus the countdown. For example, a start of 1,000,000 ms with
     * a countDownMis of 5,000 gives 1,005,000. A null or negative countdown yields null.
     */
    override val countEndTime: Long?
        get() = if (countDownMis != null && countDownMis!! >= 0) {
            countStartTime + countDownMis!!
        } else {
            null
        }

    override val coverUrl: String
        get() = coverPic ?: ""

    override val bean: Any
        get() = this

    override val labelName: String
        get() = skuName ?: ""

    override val name: String
        get() = courseName ?: ""

    override val payPrice: Double
        get() = 0.0

    /**
     * Falls back to 0, so this getter never returns null despite its nullable type.
     */
    override val registerCount: Int?
        get() = signUpCount ?: 0

    override val skipUrl: String?
        get() = chainUrl

    /**
     * A missing skuId becomes the string "0".
     */
    override val skuIdString: String
        get() = (skuId ?: 0).toString()

    /**
     * Splits on commas and drops empty pieces. "a,,b" gives [a, b], an empty string gives an empty
     * list, and only a null tags value gives null.
     */
    override val tagList: List<String>?
        get() {
            val tags = tags
            return if (tags != null) {
                tags.split(",").filter { it.isNotEmpty() }
            } else {
                null
            }
        }

    /**
     * Returns a dynamic proxy that implements only the view interface. Each call is forwarded by
     * name and parameter types to the method declared on this class and runs against this
     * instance. The proxy itself is not a RecommendCourseItemDataObject, though bean still returns
     * the wrapped instance.
     */
    fun parse(): RecommendCourseItemViewObject {
        return Proxy.newProxyInstance(
            RecommendCourseItemViewObject::class.java.classLoader,
            arrayOf(RecommendCourseItemViewObject::class.java), object : InvocationHandler {
                override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
                    method ?: return null
                    // getDeclaredMethod searches only this class, which finds each interface
                    // member because every one of them is overridden here.
                    val methodFormItem = RecommendCourseItemDataObject::class.java.getDeclaredMethod(
                        method.name, *method.parameterTypes
                    )
                    // Lets the reflective call go through regardless of Java access checks.
                    methodFormItem.isAccessible = true
                    if (args != null) {
                        return methodFormItem.invoke(
                            this@RecommendCourseItemDataObject, *args
                        )
                    } else {
                        return methodFormItem.invoke(this@RecommendCourseItemDataObject)
                    }
                }
            }) as RecommendCourseItemViewObject
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format. Each nullable number is preceded by a 0/1 Int so
     * the reader knows whether a value follows.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(appId)
        writeString(chainUrl)
        val countDownMis = countDownMis
        if (countDownMis == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(countDownMis)
        }
        writeString(courseCategory)
        writeString(courseName)
        writeString(coverPic)
        val createTime = createTime
        if (createTime == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(createTime)
        }
        writeString(evaluate)
        val id = id
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        val signUpCount = signUpCount
        if (signUpCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(signUpCount)
        }
        val skuId = skuId
        if (skuId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(skuId)
        }
        writeString(skuName)
        val star = star
        if (star == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(star)
        }
        writeString(tags)
    }

    class CourseItemCreator : Parcelable.Creator<RecommendCourseItemDataObject> {
        /**
         * Reads in the same order as writeToParcel. Each readInt() == 0 check consumes the
         * presence flag before the optional value.
         */
        override fun createFromParcel(parcel: Parcel): RecommendCourseItemDataObject {
            return with(parcel) {
                RecommendCourseItemDataObject(
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readLong(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readLong(),
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<RecommendCourseItemDataObject?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendCourseItemDataObject> = CourseItemCreator()
    }
}
