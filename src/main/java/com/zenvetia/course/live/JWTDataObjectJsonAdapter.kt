/*
 * Converts JWTDataObject to and from JSON for Moshi. fromJson reads the object field by field,
 * keeps only "token" and skips every other name with its value. toJson writes an object holding
 * exactly one token field.
 */
package com.zenvetia.course.live

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JWTDataObjectJsonAdapter(moshi: Moshi) : JsonAdapter<JWTDataObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * A missing token key yields an object whose token is null. If the key repeats, the last value
   * wins.
   */
  override fun fromJson(reader: JsonReader): JWTDataObject? {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return JWTDataObject(
        token = token
    )
  }

  override fun toJson(writer: JsonWriter, value: JWTDataObject?) {
    if (value == null) {
      // A null object is rejected here, so callers must wrap the adapter with nullSafe() to write
      // null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("JWTDataObject").append(')')
  }
}
