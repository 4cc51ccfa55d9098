/*
 * Converts between JSON objects and PrizeResultEntity using Moshi. Three shared adapters, one per
 * value type, handle all seven keys: the Int adapter serves id and isWin, and the String adapter
 * serves the four text fields. fromJson collects values into nullable locals in any key order and
 * builds the entity once the object ends, while toJson writes every key in one fixed order.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * json-adapter for [model class][PrizeResultEntity].
 */
public class PrizeResultEntityJsonAdapter(moshi: Moshi) : JsonAdapter<PrizeResultEntity>() {
  /**
   * selectName returns the position of a name in this list, and the when in fromJson relies on 0
   * meaning id through 6 meaning couponUsage.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "isWin", "name", "amount", "validStartTime",
      "validEndTime", "couponUsage")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "amount")

  public override fun fromJson(reader: JsonReader): PrizeResultEntity {
    var id: Int? = null
    var isWin: Int? = null
    var name: String? = null
    var amount: Double? = null
    var validStartTime: String? = null
    var validEndTime: String? = null
    var couponUsage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Every constructor argument is nullable, so a missing key or a JSON null simply yields null
      // rather than an error. For a repeated key the last value wins.
      when (reader.selectName(this.options)) {
        0 -> id = this.integerAdapter.fromJson(reader)
        1 -> isWin = this.integerAdapter.fromJson(reader)
        2 -> name = this.stringAdapter.fromJson(reader)
        3 -> amount = this.doubleAdapter.fromJson(reader)
        4 -> validStartTime = this.stringAdapter.fromJson(reader)
        5 -> validEndTime = this.stringAdapter.fromJson(reader)
        6 -> couponUsage = this.stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PrizeResultEntity(
        id = id,
        isWin = isWin,
        name = name,
        amount = amount,
        validStartTime = validStartTime,
        validEndTime = validEndTime,
        couponUsage = couponUsage
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PrizeResultEntity?) {
    // A null entity cannot be written as an object, so callers that need null output must wrap
    // this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.integerAdapter.toJson(writer, value_.id)
    writer.name("isWin")
    this.integerAdapter.toJson(writer, value_.isWin)
    writer.name("name")
    this.stringAdapter.toJson(writer, value_.name)
    writer.name("amount")
    this.doubleAdapter.toJson(writer, value_.amount)
    writer.name("validStartTime")
    this.stringAdapter.toJson(writer, value_.validStartTime)
    writer.name("validEndTime")
    this.stringAdapter.toJson(writer, value_.validEndTime)
    writer.name("couponUsage")
    this.stringAdapter.toJson(writer, value_.couponUsage)
    writer.endObject()
  }

  /**
   * The capacity 39 is 21 for the prefix, 17 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PrizeResultEntity").append(')') }
}
