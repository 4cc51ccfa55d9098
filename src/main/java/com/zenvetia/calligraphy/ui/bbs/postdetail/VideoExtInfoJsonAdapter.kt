/*
 * Converts VideoExtInfo to and from JSON with Moshi. fromJson matches the keys h5Url, text and
 * studyCourseStudentList by their index in options and skips any others. Strings go through one
 * String adapter, and the list goes through an adapter that Moshi builds for List of ExtUserInfo,
 * which hands each element to ExtUserInfo's adapter. No property has a default, so the object is
 * built directly. toJson writes the three keys in a fixed order.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class VideoExtInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VideoExtInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("h5Url", "text", "studyCourseStudentList")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "h5Url")

    /**
     * The parameterized List type makes Moshi return a list adapter whose elements use
     * ExtUserInfo's adapter.
     */
    private val extUserInfoListAdapter: JsonAdapter<List<ExtUserInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ExtUserInfo::class.java), emptySet(), "studyCourseStudentList")

    override fun fromJson(reader: JsonReader): VideoExtInfo? {
        reader.beginObject()
        var h5Url: String? = null
        var text: String? = null
        var studyCourseStudentList: List<ExtUserInfo>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> h5Url = stringAdapter.fromJson(reader)
                1 -> text = stringAdapter.fromJson(reader)
                2 -> studyCourseStudentList = extUserInfoListAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Any key that is missing stays null, because every property is nullable and none has a
        // default.
        return VideoExtInfo(
                h5Url = h5Url,
                text = text,
            studyCourseStudentList = studyCourseStudentList
                )
    }

    override fun toJson(writer: JsonWriter, value_: VideoExtInfo?) {
        // A null VideoExtInfo is rejected; callers that need to write null must use nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("h5Url")
        stringAdapter.toJson(writer, value_.h5Url)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("studyCourseStudentList")
        extUserInfoListAdapter.toJson(writer, value_.studyCourseStudentList)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 34 is exactly the length of "GeneratedJsonAdapter(VideoExtInfo)".
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("VideoExtInfo").append(')').toString()
    }
}
