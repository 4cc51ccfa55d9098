/*
 * Reads and writes PaintingMainRecommendCategoryDataObject as JSON with Moshi. fromJson matches
 * each key to an index, reads the value with the shared string adapter and records in a bitmask
 * which keys were present. That mask decides which constructor builds the object. toJson writes
 * all three keys in a fixed order.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class PaintingMainRecommendCategoryDataObjectJsonAdapter(moshi: Moshi) :
    JsonAdapter<PaintingMainRecommendCategoryDataObject>() {

    /**
     * The key order sets the indexes 0, 1 and 2 used by the when branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "displayValue",
        "value",
        "searchTxt"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "displayValue"
    )

    /**
     * Caches the reflective constructor once it has been looked up. Concurrent callers may each
     * look it up, and any of the results works.
     */
    @Volatile
    private var constructorRef: Constructor<PaintingMainRecommendCategoryDataObject>? =
        null

    override fun fromJson(reader: JsonReader): PaintingMainRecommendCategoryDataObject {
        // Starts with every bit set; each key that is read clears its bit (1, 2 or 4).
        var mask = -1
        reader.beginObject()
        var displayValue: String? = null
        var value: String? = null
        var searchTxt: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    displayValue = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    value = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    searchTxt = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // An unknown key is not consumed by selectName, so both its name and its value
                    // must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If all three keys were read, the mask is 0xfffffff8 and the plain constructor runs. If,
        // say, "value" was missing, the mask is 0xfffffffa, and the still-set bit 2 makes Kotlin's
        // default-argument constructor use "" for value. A key present with JSON null still clears
        // its bit, so that property stays null.
        return if (mask == 0xfffffff8.toInt()) {
            PaintingMainRecommendCategoryDataObject(displayValue, value, searchTxt)
        } else {
            val localConstructor: Constructor<PaintingMainRecommendCategoryDataObject> =
                constructorRef ?: PaintingMainRecommendCategoryDataObject::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also {
                        constructorRef = it
                    }
            // The trailing null fills the marker parameter that the default-argument constructor
            // requires.
            localConstructor.newInstance(displayValue, value, searchTxt, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaintingMainRecommendCategoryDataObject?) {
        // A null object is rejected here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("displayValue")
        stringAdapter.toJson(writer, value_.displayValue)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("searchTxt")
        stringAdapter.toJson(writer, value_.searchTxt)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PaintingMainRecommendCategoryDataObject" + ")"
    }
}
