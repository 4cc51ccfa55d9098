/*
 * Converts between JSON objects and ProtocolDetailEntity using Moshi and requires orderNo to be
 * present and non-null. fromJson collects the four keys into nullable locals and then checks
 * orderNo while building the entity, while toJson writes the keys in one fixed order. The Long
 * adapter is shared by productSkuId and paidTime, and the two String adapters differ only in their
 * declared nullability.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * json-adapter for [model class][ProtocolDetailEntity].
 */
public class ProtocolDetailEntityJsonAdapter(moshi: Moshi) : JsonAdapter<ProtocolDetailEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("orderNo", "productSkuId", "productName", "paidTime")

  private val orderNoAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderNo")

  private val productSkuIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "productSkuId")

  private val productNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "productName")

  public override fun fromJson(reader: JsonReader): ProtocolDetailEntity {
    var orderNo: String? = null
    var productSkuId: Long? = null
    var productName: String? = null
    var paidTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // An explicit JSON null for orderNo fails at once with an error naming the key, because
        // the entity field is non-null.
        0 -> orderNo = this.orderNoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("orderNo", "orderNo", reader)
        1 -> productSkuId = this.productSkuIdAdapter.fromJson(reader)
        2 -> productName = this.productNameAdapter.fromJson(reader)
        // paidTime reuses the Long adapter created for productSkuId because both are Long? values.
        3 -> paidTime = this.productSkuIdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProtocolDetailEntity(
        orderNo = orderNo ?: throw Util.missingProperty("orderNo", "orderNo", reader),
        productSkuId = productSkuId,
        productName = productName,
        paidTime = paidTime
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProtocolDetailEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderNo")
    this.orderNoAdapter.toJson(writer, value_.orderNo)
    writer.name("productSkuId")
    this.productSkuIdAdapter.toJson(writer, value_.productSkuId)
    writer.name("productName")
    this.productNameAdapter.toJson(writer, value_.productName)
    writer.name("paidTime")
    this.productSkuIdAdapter.toJson(writer, value_.paidTime)
    writer.endObject()
  }

  /**
   * The capacity 42 is 21 for the prefix, 20 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProtocolDetailEntity").append(')') }
}
