/*
 * Converts SendTaskResp to and from JSON with Moshi. fromJson walks the object's keys, keeps
 * taskId, skips any other key and then builds the result, while toJson writes an object holding
 * only taskId.
 */
package com.zenvetia.calligraphy.ui.bbs.send.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendTaskRespJsonAdapter(moshi: Moshi) : JsonAdapter<SendTaskResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("taskId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "taskId")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SendTaskResp").append(')')
  }

  override fun fromJson(reader: JsonReader): SendTaskResp {
    var taskId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so 0 means taskId and -1 means any other
      // key.
      when (reader.selectName(options)) {
        0 -> taskId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId", "taskId",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without taskId, such as {}, reaches this point with taskId still null and fails as
    // a missing property. An explicit null value for taskId fails earlier as an unexpected null.
    return SendTaskResp(
        taskId = taskId ?: throw Util.missingProperty("taskId", "taskId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SendTaskResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("taskId")
    intAdapter.toJson(writer, value_.taskId)
    writer.endObject()
  }
}
