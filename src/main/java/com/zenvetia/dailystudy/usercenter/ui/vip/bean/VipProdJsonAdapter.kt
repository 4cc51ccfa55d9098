/*
 * Converts JSON objects to and from VipProd using Moshi. fromJson maps each name to an index
 * through options, decodes it with a per-field adapter into a local variable, and builds VipProd
 * only after the whole object has been read. Four fields are required and two are nullable. toJson
 * writes all six names in a fixed order. intAdapter is shared by productSkuId and isSelect.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VipProdJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VipProd>() {
  /**
   * selectName returns the position of a name in this list, so the when branches 0 to 5 in
   * fromJson must follow this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("vipName", "salePrice",
      "marketPrice", "productSkuId", "isSelect", "copyWriting")

  private val vipNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "vipName")

  private val salePriceAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "salePrice")

  /**
   * The adapter is looked up for the boxed Float type, which matches the nullable marketPrice
   * property.
   */
  private val marketPriceAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "marketPrice")

  /**
   * This one Int adapter decodes and encodes both productSkuId and isSelect.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "productSkuId")

  private val copyWritingAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "copyWriting")

  override fun fromJson(reader: JsonReader): VipProd {
    // Every field starts as null so that absent names can be detected after the loop. If a name
    // appears twice, its last value wins.
    var vipName: String? = null
    var salePrice: Float? = null
    var marketPrice: Float? = null
    var productSkuId: Int? = null
    var isSelect: Int? = null
    var copyWriting: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A name that is not in options yields -1.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the entire value, including any nested object or array, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
        0 -> {
          vipName = vipNameAdapter.fromJson(reader)
          // This rejects an explicit JSON null for a required field. A field that is simply absent
          // is caught later, when VipProd is built.
          if (vipName == null) {
            throw Util.unexpectedNull("vipName", "vipName", reader)
          }
        }
        1 -> {
          salePrice = salePriceAdapter.fromJson(reader)
          if (salePrice == null) {
            throw Util.unexpectedNull("salePrice", "salePrice", reader)
          }
        }
        // marketPrice and copyWriting stay null whether the JSON holds null or omits the name.
        2 -> marketPrice = marketPriceAdapter.fromJson(reader)
        3 -> {
          productSkuId = intAdapter.fromJson(reader)
          if (productSkuId == null) {
            throw Util.unexpectedNull("productSkuId", "productSkuId", reader)
          }
        }
        4 -> {
          isSelect = intAdapter.fromJson(reader)
          if (isSelect == null) {
            throw Util.unexpectedNull("isSelect", "isSelect", reader)
          }
        }
        5 -> copyWriting = copyWritingAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Required fields are checked only here. For example,
    // {"vipName":"A","salePrice":9.9,"productSkuId":3} reads without error, then missingProperty
    // throws for isSelect.
    return VipProd(
        vipName = vipName ?: throw Util.missingProperty("vipName", "vipName", reader),
        salePrice = salePrice ?: throw Util.missingProperty("salePrice", "salePrice", reader),
        marketPrice = marketPrice,
        productSkuId = productSkuId ?: throw Util.missingProperty("productSkuId", "productSkuId",
            reader),
        isSelect = isSelect ?: throw Util.missingProperty("isSelect", "isSelect", reader),
        copyWriting = copyWriting
    )
  }

  /**
   * A null prod throws, so nullable values must go through a nullSafe wrapper. Otherwise every
   * property is written, including the nullable ones.
   */
  override fun toJson(writer: JsonWriter, prod: VipProd?) {
    if (prod == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vipName")
    vipNameAdapter.toJson(writer, prod.vipName)
    writer.name("salePrice")
    salePriceAdapter.toJson(writer, prod.salePrice)
    writer.name("marketPrice")
    marketPriceAdapter.toJson(writer, prod.marketPrice)
    writer.name("productSkuId")
    intAdapter.toJson(writer, prod.productSkuId)
    writer.name("isSelect")
    intAdapter.toJson(writer, prod.isSelect)
    writer.name("copyWriting")
    copyWritingAdapter.toJson(writer, prod.copyWriting)
    writer.endObject()
  }

  /**
   * 29 is the exact length of "GeneratedJsonAdapter(VipProd)".
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("VipProd").append(')') }
}
