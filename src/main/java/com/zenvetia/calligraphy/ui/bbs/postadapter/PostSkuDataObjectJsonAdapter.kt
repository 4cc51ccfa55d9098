/*
 * Converts PostSkuDataObject to and from a JSON object with the keys taskTypeId and taskTypeName,
 * using Moshi adapters for nullable Int and String. fromJson walks the object key by key and
 * builds the result at the end, while toJson always writes both keys in that order.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PostSkuDataObjectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PostSkuDataObject>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("taskTypeId",
      "taskTypeName")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "taskTypeId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "taskTypeName")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PostSkuDataObject").append(')') }

  override fun fromJson(reader: JsonReader): PostSkuDataObject {
    var taskTypeId: Int? = null
    var taskTypeName: String? = null
    reader.beginObject()
    // Absent keys leave a field null, and a repeated key keeps its last value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> taskTypeId = nullableIntAdapter.fromJson(reader)
        1 -> taskTypeName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PostSkuDataObject(
        taskTypeId = taskTypeId,
        taskTypeName = taskTypeName
    )
  }

  override fun toJson(writer: JsonWriter, value: PostSkuDataObject?) {
    // Writing a null value is rejected instead of emitting a JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("taskTypeId")
    nullableIntAdapter.toJson(writer, value.taskTypeId)
    writer.name("taskTypeName")
    nullableStringAdapter.toJson(writer, value.taskTypeName)
    writer.endObject()
  }
}
