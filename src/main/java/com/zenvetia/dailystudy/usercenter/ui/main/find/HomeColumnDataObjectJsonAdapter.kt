/*
 * Reads and writes HomeColumnDataObject as a two-key JSON object through Moshi's streaming API.
 * Keys are matched by their index in the options table, unknown keys are skipped, and absent keys
 * leave their fields null.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * HomeColumnDataObject 的 JsonAdapter
 */
class HomeColumnDataObjectJsonAdapter(moshi: Moshi) :
    JsonAdapter<HomeColumnDataObject>() {
    /**
     * Index 0 is zanNum and 1 is taskPicUrl, matching the branches in fromJson, so reordering one
     * requires reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "zanNum",
        "taskPicUrl"
    )

    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "zanNum")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "taskPicUrl")

    override fun fromJson(reader: JsonReader): HomeColumnDataObject {
        reader.beginObject()
        var zanNum: Int? = null
        var taskPicUrl: String? = null
        // If a key repeats, the last value read wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> zanNum = integerAdapter.fromJson(reader)
                1 -> taskPicUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HomeColumnDataObject(
            zanNum = zanNum,
            taskPicUrl = taskPicUrl
        )
    }

    /**
     * This throws on a null object instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: HomeColumnDataObject?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("zanNum")
        integerAdapter.toJson(writer, value_.zanNum)
        writer.name("taskPicUrl")
        stringAdapter.toJson(writer, value_.taskPicUrl)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 42 is 21 for the prefix, 20 for the class name and 1 for the closing
        // parenthesis.
        return StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("HomeColumnDataObject")
            .append(')').toString()
    }
}
