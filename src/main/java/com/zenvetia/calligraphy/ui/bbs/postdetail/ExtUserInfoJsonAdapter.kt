/*
 * Reads and writes ExtUserInfo as a JSON object with name and avatar keys, passing both through
 * one nullable string adapter.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExtUserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExtUserInfo>() {
  /**
   * selectName returns the index into this list, so 0 maps to name and 1 to avatar; the order must
   * match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "name")

  override fun fromJson(reader: JsonReader): ExtUserInfo {
    // Keys missing from the input leave these null.
    var name: String? = null
    var avatar: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> avatar = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ExtUserInfo(
        name = name,
        avatar = avatar
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExtUserInfo?) {
    // Null values must be handled by wrapping with nullSafe(); both keys are always written, as
    // JSON null when a field is null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ExtUserInfo").append(')') }
}
