/*
 * Converts ShareWrapBean to and from JSON with Moshi. fromJson matches each key by its index in
 * options and reads the value with the adapter for that type. It clears one bit in a mask for each
 * property that has a Kotlin default and was present. When all four defaulted properties appear,
 * it calls the primary constructor. Otherwise it calls, through reflection, the synthetic
 * constructor that fills in defaults for the missing ones, and caches that constructor in
 * constructorRef. toJson writes all seven keys in a fixed order.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareWrapBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareWrapBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cover", "coverId", "title", "pageUrl",
            "isOnwer", "position", "postId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "cover")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "coverId")

    private val pageUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "pageUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isOnwer")

    @Volatile
    private var constructorRef: Constructor<ShareWrapBean>? = null

    override fun fromJson(reader: JsonReader): ShareWrapBean? {
        // isOnwer starts as false so the primitive boolean slot of the reflective call always has
        // a value; when the key is missing, its mask bit stays set and the constructor uses the
        // default instead.
        var isOnwer: Boolean? = false
        reader.beginObject()
        // Each bit of the mask matches a constructor parameter index, and starting at -1 means
        // every bit is set. A set bit tells the synthetic constructor to use that parameter's
        // default.
        var mask = -1
        var cover: String? = null
        var coverId: Int? = null
        var title: String? = null
        var pageUrl: String? = null
        var position: Int? = null
        var postId: Int? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> cover = stringAdapter.fromJson(reader)
                // coverId has no default, so no mask bit is cleared for it, and a missing key or
                // an explicit null both give null.
                1 -> coverId = integerAdapter.fromJson(reader)
                2 -> title = stringAdapter.fromJson(reader)
                3 -> {
                    pageUrl = pageUrlAdapter.fromJson(reader)
                    if (pageUrl == null) {
                        // An explicit JSON null for pageUrl is an error and does not fall back to
                        // the default.
                        throw Util.unexpectedNull("pageUrl", "pageUrl",
                                reader)
                    } else {
                        mask = mask and 0xfffffff7.toInt()
                    }
                }
                4 -> {
                    isOnwer = booleanAdapter.fromJson(reader)
                    if (isOnwer == null) {
                        throw Util.unexpectedNull("isOnwer", "isOnwer",
                                reader)
                    } else {
                        mask = mask and 0xffffffef.toInt()
                    }
                }
                5 -> {
                    position = integerAdapter.fromJson(reader)
                    // An explicit null for position still clears its bit, so the null is passed on
                    // as given rather than replaced by the default.
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    postId = integerAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used
        if (mask == 0xffffff87.toInt()) {

            return ShareWrapBean(
                    cover = cover,
                    coverId = coverId,
                    title = title,
                    pageUrl = pageUrl as String,
                    isOnwer = isOnwer!!,
                    position = position,
                    postId = postId
                    )
        } else {
            // The synthetic constructor takes the seven properties plus an int mask and a marker
            // parameter. The first lookup stores it in the volatile field so later calls skip
            // reflection; two threads racing only repeat the same lookup.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ShareWrapBean> = this.constructorRef ?:
            (ShareWrapBean::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            })
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(cover, coverId, title, pageUrl, isOnwer, position,postId,
                    mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareWrapBean?) {
        if (value_ == null) {
            // A null bean is rejected here; callers that need to write null must use nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("coverId")
        integerAdapter.toJson(writer, value_.coverId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("pageUrl")
        pageUrlAdapter.toJson(writer, value_.pageUrl)
        writer.name("isOnwer")
        booleanAdapter.toJson(writer, value_.isOnwer)
        writer.name("position")
        integerAdapter.toJson(writer, value_.position)
        writer.name("postId")
        integerAdapter.toJson(writer, value_.postId)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 35 is exactly the length of "GeneratedJsonAdapter(ShareWrapBean)".
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("ShareWrapBean").append(')').toString()
    }
}
