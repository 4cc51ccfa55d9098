/*
 * Converts ColumnLikeBean to and from a JSON object with nickname and avatar keys for Moshi, using
 * one nullable string adapter for both fields.
 */
package com.zenvetia.calligraphy.ui.bbs.column.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ColumnLikeBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ColumnLikeBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nickname", "avatar")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "nickname")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ColumnLikeBean").append(')') }

  override fun fromJson(reader: JsonReader): ColumnLikeBean {
    reader.beginObject()
    var nickname: String? = null
    var avatar: String? = null
    while (reader.hasNext()) {
      // selectName returns 0 or 1 for the two known keys and -1 for any other; the -1 branch skips
      // the unknown key and its whole value, including nested objects, so extra fields do not fail
      // parsing.
      when (reader.selectName(options)) {
        0 -> nickname = stringAdapter.fromJson(reader)
        1 -> avatar = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Neither field is required: an empty object {} yields a bean with both values null.
    return ColumnLikeBean(
        nickname = nickname,
        avatar = avatar
    )
  }

  override fun toJson(writer: JsonWriter, value_: ColumnLikeBean?) {
    // Only the bean itself must be non-null; null fields are handed to the string adapter rather
    // than rejected here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickname)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
