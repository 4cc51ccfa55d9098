/*
 * Converts GXVideoTabBean to and from JSON with Moshi. fromJson walks the object's names, matches
 * each against options, and keeps every field until the end, where a field that never appeared
 * raises missingProperty. toJson writes both fields in a fixed order.
 */
package com.zenvetia.dailystudy.gxvideo.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.zenvetia.calligraphy.base.bean.GXVideoBean
import com.squareup.moshi.internal.Util

class GXVideoTabBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GXVideoTabBean>() {
  /**
   * The position of each name here is what selectName returns, so 0 means videoCategory and 1
   * means list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("videoCategory", "list")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "videoCategory")

  private val listAdapter: JsonAdapter<List<GXVideoBean>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GXVideoBean::class.java),
      emptySet(), "list")

  override fun fromJson(reader: JsonReader): GXVideoTabBean {
    var videoCategory: String? = null
    var list: List<GXVideoBean>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // An explicit JSON null raises unexpectedNull instead of being stored.
        0 -> videoCategory = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoCategory",
            "videoCategory", reader)
        1 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GXVideoTabBean(
        videoCategory = videoCategory ?: throw Util.missingProperty("videoCategory",
            "videoCategory", reader),
        list = list ?: throw Util.missingProperty("list", "list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GXVideoTabBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("videoCategory")
    stringAdapter.toJson(writer, value_.videoCategory)
    writer.name("list")
    listAdapter.toJson(writer, value_.list)
    writer.endObject()
  }

  /**
   * A capacity of 36 fits the 36-character result "GeneratedJsonAdapter(GXVideoTabBean)" exactly.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("GXVideoTabBean").append(')') }
}
