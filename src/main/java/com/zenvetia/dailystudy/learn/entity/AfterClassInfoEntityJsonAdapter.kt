/*
 * Moshi adapter for AfterClassInfoEntity. fromJson matches each key against a fixed name list,
 * reads the values with shared nullable adapters, and marks each key it sees in a bit mask. If all
 * three keys appeared, it calls the primary constructor; otherwise it calls the defaults
 * constructor, which it looks up by reflection once and caches. toJson always writes all three
 * keys, including null values.
 */
package com.zenvetia.dailystudy.learn.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AfterClassInfoEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<AfterClassInfoEntity>() {
    /**
     * The index order here must match the 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("courseSummaryPic", "courseDuration", "defaultCourseSummaryPic")
    /**
     * A single nullable string adapter serves both string fields.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "courseSummaryPic")
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "courseDuration")
    /**
     * Two threads may both look up the constructor; either result gets stored and works the same.
     */
    @Volatile
    private var constructorRef: Constructor<AfterClassInfoEntity>? = null
    override fun fromJson(reader: JsonReader): AfterClassInfoEntity {
        // Starts with all bits set; each key read clears its own bit, so any set low bit marks a
        // missing key.
        var mask0 = -1
        var courseSummaryPic: String? = null
        var courseDuration: Long? = null
        var defaultCourseSummaryPic: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra JSON fields
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    courseSummaryPic = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    courseDuration = longAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    defaultCourseSummaryPic = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // Example: all three keys leave 0xfffffff8. If courseDuration is missing, bit 1 stays set,
        // giving 0xfffffffa, so the defaults path runs.
        return if (mask0 == 0xfffffff8.toInt()) {
            AfterClassInfoEntity(courseSummaryPic, courseDuration, defaultCourseSummaryPic)
        } else {
            // Some fields were absent: the synthetic constructor fills in their defaults
            val localConstructor: Constructor<AfterClassInfoEntity> =
                this.constructorRef ?: AfterClassInfoEntity::class.java.getDeclaredConstructor(String::class.java,
                        Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the defaults constructor which parameters to replace with defaults;
            // the trailing null fills the marker parameter.
            localConstructor.newInstance(courseSummaryPic, courseDuration, defaultCourseSummaryPic,
                    mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AfterClassInfoEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("courseSummaryPic")
        stringAdapter.toJson(writer, value_.courseSummaryPic)
        writer.name("courseDuration")
        longAdapter.toJson(writer, value_.courseDuration)
        writer.name("defaultCourseSummaryPic")
        stringAdapter.toJson(writer, value_.defaultCourseSummaryPic)
        writer.endObject()
    }

    override fun toString(): String {
        // 42 is only the builder's initial capacity.
        return StringBuilder(42)
                .append("GeneratedJsonAdapter(")
                .append("AfterClassInfoEntity")
                .append(')')
                .toString()
    }
}
