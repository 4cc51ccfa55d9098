/*
 * Converts between JSON objects and PrizeEntity using Moshi. The constructor gets one Moshi
 * adapter per value type, and both directions send all eight keys through those shared adapters,
 * so the Int adapter serves brandId, deleteFlag and id alike. fromJson fills local nullable
 * variables in whatever key order the input uses and builds the entity only after the closing
 * brace, while toJson emits the keys in one fixed order.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * json-adapter for [model class][PrizeEntity].
 */
public class PrizeEntityJsonAdapter(moshi: Moshi) : JsonAdapter<PrizeEntity>() {
  /**
   * The position of each name in this list is the index selectName returns, so it must stay in
   * step with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brandId", "createTime", "deleteFlag", "id", "name",
      "pics", "type", "weight")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "brandId")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "createTime")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "weight")

  public override fun fromJson(reader: JsonReader): PrizeEntity {
    var brandId: Int? = null
    var createTime: Long? = null
    var deleteFlag: Int? = null
    var id: Int? = null
    var name: String? = null
    var pics: String? = null
    var type: String? = null
    var weight: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key absent from the input leaves its variable null, and a repeated key overwrites the
      // earlier value, so the last occurrence wins.
      when (reader.selectName(this.options)) {
        0 -> brandId = this.integerAdapter.fromJson(reader)
        1 -> createTime = this.longAdapter.fromJson(reader)
        2 -> deleteFlag = this.integerAdapter.fromJson(reader)
        3 -> id = this.integerAdapter.fromJson(reader)
        4 -> name = this.stringAdapter.fromJson(reader)
        5 -> pics = this.stringAdapter.fromJson(reader)
        6 -> type = this.stringAdapter.fromJson(reader)
        7 -> weight = this.doubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PrizeEntity(
        brandId = brandId,
        createTime = createTime,
        deleteFlag = deleteFlag,
        id = id,
        name = name,
        pics = pics,
        type = type,
        weight = weight
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PrizeEntity?) {
    if (value_ == null) {
      // Only a null entity is rejected here; null fields inside a non-null entity are handed on to
      // the value adapters.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brandId")
    this.integerAdapter.toJson(writer, value_.brandId)
    writer.name("createTime")
    this.longAdapter.toJson(writer, value_.createTime)
    writer.name("deleteFlag")
    this.integerAdapter.toJson(writer, value_.deleteFlag)
    writer.name("id")
    this.integerAdapter.toJson(writer, value_.id)
    writer.name("name")
    this.stringAdapter.toJson(writer, value_.name)
    writer.name("pics")
    this.stringAdapter.toJson(writer, value_.pics)
    writer.name("type")
    this.stringAdapter.toJson(writer, value_.type)
    writer.name("weight")
    this.doubleAdapter.toJson(writer, value_.weight)
    writer.endObject()
  }

  /**
   * The capacity 33 is the exact length of the result: 21 for the prefix, 11 for the class name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PrizeEntity").append(')') }
}
