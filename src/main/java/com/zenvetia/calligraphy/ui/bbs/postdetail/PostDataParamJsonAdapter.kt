/*
 * Converts PostDataParam to and from a JSON object with the three keys templateKey, index and
 * pageNum. Reading collects each known key into a nullable local and ignores other keys, and
 * writing always emits all three keys in order. One String adapter and one boxed-Int adapter,
 * built once from Moshi, handle the values.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PostDataParamJsonAdapter(moshi: Moshi) : JsonAdapter<PostDataParam>() {
    /**
     * Index 0 is templateKey, 1 is index and 2 is pageNum, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("templateKey", "index", "pageNum")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "templateKey")
    /**
     * Shared by both index and pageNum.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "index")

    override fun fromJson(reader: JsonReader): PostDataParam {
        var templateKey: String? = null
        var index: Int? = null
        var pageNum: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped with their values, while missing keys stay
            // null.
            when (reader.selectName(options)) {
                    -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                    0 -> templateKey = stringAdapter.fromJson(reader)
                    1 -> index = intAdapter.fromJson(reader)
                    2 -> pageNum = intAdapter.fromJson(reader)
                }
        }
        reader.endObject()
        // The constructor arguments are passed by position in declaration order.
        return PostDataParam(
            templateKey,
            index,
            pageNum
        )
    }

    override fun toJson(writer: JsonWriter, param: PostDataParam?) {
        if (param == null) {
            // Nullable values must be written through nullSafe() instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("templateKey")
        stringAdapter.toJson(writer, param.templateKey)
        writer.name("index")
        intAdapter.toJson(writer, param.index)
        writer.name("pageNum")
        intAdapter.toJson(writer, param.pageNum)
        writer.endObject()
    }

    override fun toString(): String {
        // Builds "GeneratedJsonAdapter(PostDataParam)", and 35 only sizes the builder.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("PostDataParam").append(')')
            .toString()
    }
}
