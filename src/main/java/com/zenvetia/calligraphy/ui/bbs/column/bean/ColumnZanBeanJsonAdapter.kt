/*
 * Maps ColumnZanBean to and from JSON for Moshi using two optional keys. Unlike ColumnInfoBean's
 * adapter, the count uses the boxed Int type, so a JSON null or a missing zanNum leaves the count
 * null instead of throwing.
 */
package com.zenvetia.calligraphy.ui.bbs.column.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ColumnZanBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ColumnZanBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("zanNum", "taskPicUrl")

  /**
   * javaObjectType asks Moshi for the java.lang.Integer adapter, which accepts null; the primitive
   * int adapter would reject a JSON null.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "zanNum")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "taskPicUrl")

  override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("ColumnZanBean").append(')') }

  override fun fromJson(reader: JsonReader): ColumnZanBean {
    reader.beginObject()
    var zanNum: Int? = null
    var taskPicUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> zanNum = intAdapter.fromJson(reader)
        1 -> taskPicUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Example: {"zanNum":2,"extra":[1]} skips extra and yields zanNum 2 and a null taskPicUrl.
    reader.endObject()
    return ColumnZanBean(
        zanNum = zanNum,
        taskPicUrl = taskPicUrl
    )
  }

  override fun toJson(writer: JsonWriter, value_: ColumnZanBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("zanNum")
    intAdapter.toJson(writer, value_.zanNum)
    writer.name("taskPicUrl")
    stringAdapter.toJson(writer, value_.taskPicUrl)
    writer.endObject()
  }
}
