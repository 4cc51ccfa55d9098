/*
 * Converts JSON objects to and from VipProductInfo. fromJson records in a bit mask whether
 * productNum was present. If it was, the class constructor is called directly. If it was not, the
 * synthetic defaults constructor is called by reflection so that the Kotlin default of 1 applies.
 * That constructor is looked up once and cached in constructorRef.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VipProductInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VipProductInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("productId", "productNum")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "productId")

  /**
   * Volatile lets other threads see the cached constructor. If two threads race, each just looks
   * it up.
   */
  @Volatile
  private var constructorRef: Constructor<VipProductInfo>? = null

  override fun fromJson(reader: JsonReader): VipProductInfo {
    var productId: Int? = null
    // The 0 is a placeholder. It reaches the synthetic constructor only when the mask marks
    // productNum as missing, and that constructor then substitutes the default.
    var productNum: Int? = 0
    reader.beginObject()
    // All bits start set. Bit 1 (value 2) stands for productNum, and each set bit means "use the
    // default".
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          productId = intAdapter.fromJson(reader)
          if (productId == null) {
            throw Util.unexpectedNull("productId", "productId", reader)
          }
        }
        1 -> {
          productNum = intAdapter.fromJson(reader)
          if (productNum == null) {
            throw Util.unexpectedNull("productNum", "productNum", reader)
          }
          // Clearing bit 1 changes -1 to 0xfffffffd, which is -3, and marks productNum as
          // supplied.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // The mask equals -3 only if productNum was read. In that case productNum!! cannot fail,
    // because a JSON null already threw above.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return VipProductInfo(
          productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
          productNum = productNum!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          VipProductInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
          }
      return localConstructor.newInstance(
          productId ?: throw Util.missingProperty("productId", "productId", reader),
          productNum,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, info: VipProductInfo?) {
    if (info == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    intAdapter.toJson(writer, info.productId)
    writer.name("productNum")
    intAdapter.toJson(writer, info.productNum)
    writer.endObject()
  }

  /**
   * 36 is the exact length of "GeneratedJsonAdapter(VipProductInfo)".
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("VipProductInfo").append(')') }
}
