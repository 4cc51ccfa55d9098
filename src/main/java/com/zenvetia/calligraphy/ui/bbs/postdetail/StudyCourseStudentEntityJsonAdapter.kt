/*
 * Converts StudyCourseStudentEntity to and from JSON with Moshi. fromJson walks the object,
 * matches the keys avatar and name by index and skips all others. Both values are read with one
 * String adapter. Neither property has a default, so the entity is built directly, with null for
 * any key that is absent. toJson writes both keys in a fixed order.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StudyCourseStudentEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StudyCourseStudentEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("avatar", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "avatar")

    override fun fromJson(reader: JsonReader): StudyCourseStudentEntity? {
        reader.beginObject()
        var avatar: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value of an unknown key must be skipped to keep the
                    // reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> avatar = stringAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing key and an explicit JSON null both end up as null.
        return StudyCourseStudentEntity(
                avatar = avatar,
                name = name
                )
    }

    override fun toJson(writer: JsonWriter, value_: StudyCourseStudentEntity?) {
        // A null entity is rejected; callers that need to write null must wrap this adapter in
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 46 equals the length of the resulting text, since the class name has 24
        // characters.
        return StringBuilder(46).append("GeneratedJsonAdapter(").append("StudyCourseStudentEntity").append(')').toString()
    }
}
