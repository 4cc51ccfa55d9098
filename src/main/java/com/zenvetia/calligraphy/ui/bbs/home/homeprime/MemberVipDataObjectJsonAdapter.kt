/*
 * Converts MemberVipDataObject to and from JSON with Moshi, passing each field to a nested
 * nullable adapter. fromJson records in a bitmask which keys appeared. If both did, it calls the
 * primary constructor; otherwise it uses the data class's synthetic defaults constructor, so
 * absent fields get their declared defaults. That constructor is looked up on first need and
 * cached in a volatile field. toJson writes userId then vips.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MemberVipDataObjectJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MemberVipDataObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "vips")

  private val userIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "userId")
  private val vipsAdapter: JsonAdapter<List<VipDataObject>?> = moshi.adapter(Types.newParameterizedType(List::class.java, VipDataObject::class.java), emptySet(), "vips")

  @Volatile
  private var constructorRef: Constructor<MemberVipDataObject>? = null

  override fun fromJson(reader: JsonReader): MemberVipDataObject {
    var userId: Int? = null
    var vips: List<VipDataObject>? = null
    // A bit stays set for each property missing from the JSON, so its default value is used
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any name not listed.
      when (reader.selectName(options)) {
        0 -> {
          userId = userIdAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          vips = vipsAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0 and 1 of -1 leaves -4, so both keys arrived, even with JSON null values, and
    // the parsed values are used as they are.
    if (mask0 == -4) {
      return MemberVipDataObject(userId, vips)
    }
    // Reached when a key was missing: for example, JSON with only userId leaves the mask at -2, so
    // this constructor fills vips with an empty list.
    val localConstructor: Constructor<MemberVipDataObject> = this.constructorRef
      ?: MemberVipDataObject::class.java.getDeclaredConstructor(
        Int::class.javaObjectType,
        List::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
    return localConstructor.newInstance(userId, vips, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: MemberVipDataObject?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    userIdAdapter.toJson(writer, value.userId)
    writer.name("vips")
    vipsAdapter.toJson(writer, value.vips)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(" + "MemberVipDataObject" + ")"
}
