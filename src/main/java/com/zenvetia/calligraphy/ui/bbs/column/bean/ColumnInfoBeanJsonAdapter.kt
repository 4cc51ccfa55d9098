/*
 * Converts ColumnInfoBean to and from a JSON object for Moshi. Reading matches each key against
 * the options table by index, collects the values into locals and builds the bean once the object
 * closes. Writing sends all four keys in a fixed order.
 */
package com.zenvetia.calligraphy.ui.bbs.column.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ColumnInfoBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ColumnInfoBean>() {
  /**
   * Positions in this table are the numbers matched in fromJson's when branches, so adding or
   * reordering names means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("columnName", "coverPic", "descPic",
      "columnId")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "columnName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "columnId")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ColumnInfoBean").append(')') }

  override fun fromJson(reader: JsonReader): ColumnInfoBean {
    reader.beginObject()
    var columnName: String? = null
    var coverPic: String? = null
    var descPic: String? = null
    var columnId: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> columnName = stringAdapter.fromJson(reader)
        1 -> coverPic = stringAdapter.fromJson(reader)
        2 -> descPic = stringAdapter.fromJson(reader)
        // A JSON null for columnId fails here because the bean's id is a non-null Int; the three
        // strings accept null.
        3 -> columnId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("columnId",
            "columnId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ColumnInfoBean(
        columnName = columnName,
        coverPic = coverPic,
        descPic = descPic,
        columnId = columnId ?: throw Util.missingProperty("columnId", "columnId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ColumnInfoBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("columnName")
    stringAdapter.toJson(writer, value_.columnName)
    writer.name("coverPic")
    stringAdapter.toJson(writer, value_.coverPic)
    writer.name("descPic")
    stringAdapter.toJson(writer, value_.descPic)
    writer.name("columnId")
    intAdapter.toJson(writer, value_.columnId)
    writer.endObject()
  }
}
