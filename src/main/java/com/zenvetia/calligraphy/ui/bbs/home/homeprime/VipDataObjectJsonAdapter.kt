/*
 * Converts VipDataObject to and from JSON with Moshi. fromJson matches names against the options
 * table and records in a bitmask which of the three fields appeared. It then builds the object
 * with the primary constructor, or, when a field is absent, with Kotlin's default-argument
 * constructor so absent fields get their declared defaults. toJson always writes all three names.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class VipDataObjectJsonAdapter(moshi: Moshi) : JsonAdapter<VipDataObject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("vipStatus", "skuId",
      "expireDate")

  private val intAdapter: JsonAdapter<Int?>

  private val stringAdapter: JsonAdapter<String?>

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("VipDataObject").append(')') }

  init {
    val emptySet = emptySet<Annotation>()
    // One boxed Int adapter serves both vipStatus and skuId.
    intAdapter = moshi.adapter(Int::class.javaObjectType, emptySet, "vipStatus")

    stringAdapter = moshi.adapter(String::class.java, emptySet, "expireDate")
  }

  public override fun fromJson(reader: JsonReader): VipDataObject? {
    var vipStatus: Int? = null
    var skuId: Int? = null
    var expireDate: String? = null
    // Starts with every bit set. Bits 0, 1 and 2 are cleared when vipStatus, skuId and expireDate
    // are seen, whatever their value. Any bit still set tells the default-argument constructor to
    // use that parameter's default.
    var mask0: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index into options, or -1 for a name not in it. A repeated name
      // overwrites the earlier value.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          vipStatus = this.intAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          skuId = this.intAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          expireDate = this.stringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        else -> {}
      }
    }
    reader.endObject()

    // The primary constructor is called only when all three names were present, which clears bits
    // 0 to 2. Example: {"vipStatus":1} leaves mask -2, so the other path runs and skuId and
    // expireDate take their declared defaults.
    return if (mask0 == 0xFFFFFFF8.toInt()) {
      VipDataObject(
        vipStatus = vipStatus,
        skuId = skuId,
        expireDate = expireDate
      )
    } else {
      // The constructor taking a trailing int mask and a DefaultConstructorMarker is looked up
      // once and cached in constructorRef.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<VipDataObject> = this.constructorRef ?:
          VipDataObject::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      localConstructor.newInstance(
        vipStatus,
        skuId,
        expireDate,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, resultValue: VipDataObject?) {
    if (resultValue == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vipStatus")
    this.intAdapter.toJson(writer, resultValue.vipStatus)
    writer.name("skuId")
    this.intAdapter.toJson(writer, resultValue.skuId)
    writer.name("expireDate")
    this.stringAdapter.toJson(writer, resultValue.expireDate)
    writer.endObject()
  }

  /**
   * Volatile, so a constructor cached by one thread is seen by others; threads racing on the first
   * lookup may each do it, and either result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<VipDataObject>? = null
}
