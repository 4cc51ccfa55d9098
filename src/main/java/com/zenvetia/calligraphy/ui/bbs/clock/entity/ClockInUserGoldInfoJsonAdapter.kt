/*
 * Converts ClockInUserGoldInfo to and from a JSON object whose three keys are all integers, so a
 * single shared Int adapter handles every field. Reading fills each property only when its key
 * appears and skips any other key, and writing always emits the three keys in declaration order.
 */
package com.zenvetia.calligraphy.ui.bbs.clock.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ClockInUserGoldInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClockInUserGoldInfo>() {
    /**
     * Position in this list is the index selectName returns, matching branches 0, 1 and 2 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goldNum",
        "todayGetNum", "todayDrawNum")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "goldNum")

    /**
     * Capacity 41 is the 21-character prefix, the 19-character class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ClockInUserGoldInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ClockInUserGoldInfo {
        var goldNum: Int? = null
        var todayGetNum: Int? = null
        var todayDrawNum: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"goldNum":30,"todayGetNum":2} the result is goldNum 30, todayGetNum 2 and
            // todayDrawNum null.
            when (reader.selectName(options)) {
                0 -> goldNum = intAdapter.fromJson(reader)
                1 -> todayGetNum = intAdapter.fromJson(reader)
                2 -> todayDrawNum = intAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClockInUserGoldInfo(
            goldNum = goldNum,
            todayGetNum = todayGetNum,
            todayDrawNum = todayDrawNum
        )
    }

    /**
     * Null instances are rejected with a NullPointerException.
     */
    override fun toJson(writer: JsonWriter, value_: ClockInUserGoldInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goldNum")
        intAdapter.toJson(writer, value_.goldNum)
        writer.name("todayGetNum")
        intAdapter.toJson(writer, value_.todayGetNum)
        writer.name("todayDrawNum")
        intAdapter.toJson(writer, value_.todayDrawNum)
        writer.endObject()
    }
}
