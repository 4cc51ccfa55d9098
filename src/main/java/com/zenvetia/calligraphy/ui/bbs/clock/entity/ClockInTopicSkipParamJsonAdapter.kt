/*
 * Reads and writes ClockInTopicSkipParam as a JSON object with five keys, and
 * ClockInTopicInfoEntityJsonAdapter requests an adapter of this type from Moshi for its skipParam
 * field. fromJson matches each key by its index in options, leaves absent keys null and skips
 * unknown ones, while toJson emits all five keys in one fixed order.
 */
package com.zenvetia.calligraphy.ui.bbs.clock.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ClockInTopicSkipParamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClockInTopicSkipParam>() {
    /**
     * Indices 0 to 4 here must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imGroupId",
        "bfGroupId", "mpAppId", "imGroupName", "skuId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "imGroupId")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "bfGroupId")

    /**
     * Capacity 43 is the 21-character prefix, the 21-character class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ClockInTopicSkipParam").append(')')
    }

    override fun fromJson(reader: JsonReader): ClockInTopicSkipParam {
        var imGroupId: String? = null
        var bfGroupId: Int? = null
        var mpAppId: String? = null
        var imGroupName: String? = null
        var skuId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"skuId":7,"x":{}} selects 4, setting skuId to 7, then -1, which skips x,
            // so the other four properties stay null.
            when (reader.selectName(options)) {
                0 -> imGroupId = stringAdapter.fromJson(reader)
                1 -> bfGroupId = intAdapter.fromJson(reader)
                2 -> mpAppId = stringAdapter.fromJson(reader)
                3 -> imGroupName = stringAdapter.fromJson(reader)
                4 -> skuId = intAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClockInTopicSkipParam(
            imGroupId = imGroupId,
            bfGroupId = bfGroupId,
            mpAppId = mpAppId,
            imGroupName = imGroupName,
            skuId = skuId
        )
    }

    /**
     * Throws on a null instance instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ClockInTopicSkipParam?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imGroupId")
        stringAdapter.toJson(writer, value_.imGroupId)
        writer.name("bfGroupId")
        intAdapter.toJson(writer, value_.bfGroupId)
        writer.name("mpAppId")
        stringAdapter.toJson(writer, value_.mpAppId)
        writer.name("imGroupName")
        stringAdapter.toJson(writer, value_.imGroupName)
        writer.name("skuId")
        intAdapter.toJson(writer, value_.skuId)
        writer.endObject()
    }
}
