/*
 * Converts ShareSwitchInfoEntity to and from JSON with Moshi. fromJson walks the object's keys,
 * matching each by index against options. A bit mask records whether shareEnable, the only
 * parameter with a default, was present, and that mask picks either the ordinary constructor or
 * the Kotlin defaults constructor. toJson writes the five keys in a fixed order. The defaults
 * constructor is looked up once and then cached.
 */
package com.zenvetia.bf.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class ShareSwitchInfoEntityJsonAdapter(moshi: Moshi) : JsonAdapter<ShareSwitchInfoEntity>() {
    /**
     * The index order here (0 to 4) is the order the when branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("shareEnable", "skuId",
            "teacherEnt", "liveId", "roundId")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "shareEnable")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "teacherEnt")

    @Volatile
    private var constructorCache: Constructor<ShareSwitchInfoEntity>? = null

    override fun fromJson(reader: JsonReader): ShareSwitchInfoEntity {
        var shareEnable: Int? = null
        var skuId: Int? = null
        var teacherEnt: String? = null
        var liveId: Int? = null
        var roundId: Int? = null
        // All bits set means every defaultable parameter is still missing; bit 0 stands for
        // shareEnable.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    shareEnable = intAdapter.fromJson(reader)
                    // Clears bit 0: -1 and 0xfffffffe gives -2, so a present key keeps whatever
                    // the adapter returned instead of the default 0.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    skuId = intAdapter.fromJson(reader)
                }
                2 -> teacherEnt = stringAdapter.fromJson(reader)
                3 -> liveId = intAdapter.fromJson(reader)
                4 -> roundId = intAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffffe only when shareEnable was seen, so every argument is known
        // and the plain constructor is enough.
        return if (mask0 == 0xfffffffe.toInt()) {
            ShareSwitchInfoEntity(
                    shareEnable = shareEnable,
                    skuId = skuId,
                    teacherEnt = teacherEnt,
                    liveId = liveId,
                    roundId = roundId
            )
        } else {
            // Otherwise bit 0 is still set. The synthetic constructor takes the five values, the
            // int mask and a DefaultConstructorMarker, and substitutes 0 for shareEnable.
            val localConstructor: Constructor<ShareSwitchInfoEntity> =
                    this.constructorCache
                            ?: ShareSwitchInfoEntity::class.java.getDeclaredConstructor(
                                    java.lang.Integer::class.java,
                                    java.lang.Integer::class.java,
                                    String::class.java,
                                    java.lang.Integer::class.java,
                                    java.lang.Integer::class.java,
                                    Integer.TYPE,
                                    DefaultConstructorMarker::class.java).also {
                                // Stored so later calls skip the reflective lookup; @Volatile
                                // makes the stored value visible to other threads.
                                this.constructorCache = it
                            }
            localConstructor.newInstance(
                    shareEnable,
                    skuId,
                    teacherEnt,
                    liveId,
                    roundId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareSwitchInfoEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shareEnable")
        intAdapter.toJson(writer, value_.shareEnable)
        writer.name("skuId")
        intAdapter.toJson(writer, value_.skuId)
        writer.name("teacherEnt")
        stringAdapter.toJson(writer, value_.teacherEnt)
        writer.name("liveId")
        intAdapter.toJson(writer, value_.liveId)
        writer.name("roundId")
        intAdapter.toJson(writer, value_.roundId)
        writer.endObject()
    }

    /**
     * 43 is the exact length of GeneratedJsonAdapter(ShareSwitchInfoEntity), so the builder never
     * has to grow.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ShareSwitchInfoEntity").append(')')
    }
}
