/*
 * Reads and writes PostActivityEntity as JSON with Moshi, handing each field to a nullable String
 * or Int adapter. Neither constructor parameter has a default, so fromJson needs no presence mask.
 * A missing key leaves that argument null, and the primary constructor is called directly. Unknown
 * keys are skipped, and toJson writes bannerPic then id.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PostActivityEntityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostActivityEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bannerPic", "id")

  private val bannerPicAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "bannerPic")
  private val idAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

  override fun fromJson(reader: JsonReader): PostActivityEntity {
    var bannerPic: String? = null
    var id: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bannerPic = bannerPicAdapter.fromJson(reader)
        1 -> id = idAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PostActivityEntity(bannerPic, id)
  }

  override fun toJson(writer: JsonWriter, value: PostActivityEntity?) {
    // The parameter is nullable only in its signature: a null value is rejected here, so callers
    // that need null output must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bannerPic")
    bannerPicAdapter.toJson(writer, value.bannerPic)
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(" + "PostActivityEntity" + ")"
}
