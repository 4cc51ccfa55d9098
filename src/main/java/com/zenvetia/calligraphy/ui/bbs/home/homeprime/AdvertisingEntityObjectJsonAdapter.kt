/*
 * Converts AdvertisingEntityObject to and from JSON with Moshi, and the object carries no fields.
 * Reading consumes one JSON object and discards each name and value, and writing emits an empty
 * object.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AdvertisingEntityObjectJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdvertisingEntityObject>() {
  /**
   * Holds no names, so selectName never matches and every key falls to the skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  public override fun fromJson(reader: JsonReader): AdvertisingEntityObject {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        else -> {  // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdvertisingEntityObject(
    )
  }

  public override fun toJson(writer: JsonWriter, value: AdvertisingEntityObject?) {
    // A null value throws here instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AdvertisingEntityObject").append(')')
    }
}
