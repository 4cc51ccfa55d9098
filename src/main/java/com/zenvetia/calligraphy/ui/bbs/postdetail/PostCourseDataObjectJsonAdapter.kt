/*
 * Converts PostCourseDataObject to and from JSON objects with Moshi. fromJson fills eight nullable
 * locals by key and then passes them by position to the constructor, while toJson writes the same
 * eight keys in a fixed order. Both directions share one boxed-Int adapter and one String adapter,
 * each fetched once from the Moshi instance when the adapter is built.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PostCourseDataObjectJsonAdapter(moshi: Moshi) : JsonAdapter<PostCourseDataObject>() {
    /**
     * The position of each name here is the branch number used in fromJson's when, so "courseType"
     * at index 2 goes to courseType; reordering names requires reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "courseId", "courseType", "headImgUrl", "teacherName", "introduction", "chainUrl", "signUpNum")

    /**
     * One boxed-Int adapter serves id, courseType and signUpNum.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    /**
     * One String adapter serves all five string keys.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "courseId")

    override fun fromJson(reader: JsonReader): PostCourseDataObject {
        var id: Int? = null
        var courseId: String? = null
        var courseType: Int? = null
        var headImgUrl: String? = null
        var teacherName: String? = null
        var introduction: String? = null
        var chainUrl: String? = null
        var signUpNum: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options, and that name and its value are
            // skipped. A key that is absent leaves its field null, and a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                    -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                    0 -> id = intAdapter.fromJson(reader)
                    1 -> courseId = stringAdapter.fromJson(reader)
                    2 -> courseType = intAdapter.fromJson(reader)
                    3 -> headImgUrl = stringAdapter.fromJson(reader)
                    4 -> teacherName = stringAdapter.fromJson(reader)
                    5 -> introduction = stringAdapter.fromJson(reader)
                    6 -> chainUrl = stringAdapter.fromJson(reader)
                    7 -> signUpNum = intAdapter.fromJson(reader)
                }
        }
        reader.endObject()
        // The arguments are positional and must stay in the constructor's parameter order.
        return PostCourseDataObject(
            id,
            courseId,
            courseType,
            headImgUrl,
            teacherName,
            introduction,
            chainUrl,
            signUpNum
        )
    }

    override fun toJson(writer: JsonWriter, value: PostCourseDataObject?) {
        if (value == null) {
            // A null top-level value is rejected, and callers that need null must wrap this
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those holding null, in the same order as options.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("courseId")
        stringAdapter.toJson(writer, value.courseId)
        writer.name("courseType")
        intAdapter.toJson(writer, value.courseType)
        writer.name("headImgUrl")
        stringAdapter.toJson(writer, value.headImgUrl)
        writer.name("teacherName")
        stringAdapter.toJson(writer, value.teacherName)
        writer.name("introduction")
        stringAdapter.toJson(writer, value.introduction)
        writer.name("chainUrl")
        stringAdapter.toJson(writer, value.chainUrl)
        writer.name("signUpNum")
        intAdapter.toJson(writer, value.signUpNum)
        writer.endObject()
    }

    override fun toString(): String {
        // Yields "GeneratedJsonAdapter(PostCourseDataObject)", and 42 is only the builder's
        // starting capacity.
        return StringBuilder(42).append("GeneratedJsonAdapter(").append("PostCourseDataObject")
            .append(')').toString()
    }
}
