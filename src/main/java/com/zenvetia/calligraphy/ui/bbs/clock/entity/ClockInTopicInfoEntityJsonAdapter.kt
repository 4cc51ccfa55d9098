/*
 * Converts ClockInTopicInfoEntity to and from JSON objects with Moshi, reading or writing its
 * fourteen fields by their property names. fromJson walks the object once, matching each key
 * against the options table and handing the value to a shared adapter for its type, while toJson
 * writes every field in a fixed order. For the nested skipParam object it asks Moshi for a
 * ClockInTopicSkipParam adapter, so that type's JSON shape must match what this entity expects.
 */
package com.zenvetia.calligraphy.ui.bbs.clock.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ClockInTopicInfoEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClockInTopicInfoEntity>() {
    /**
     * Key order here is the contract for fromJson: selectName returns a key's position in this
     * list, so inserting or reordering names must be matched in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activityBanner",
        "activityId", "activityPic", "activityTitle", "activityWords", "signStatus",
        "userAvatar", "userNum", "skipParam", "sellType", "goldNum", "productSkuId",
        "payPrice", "prizeAmount")

    /**
     * One adapter per value type is shared by every field of that type; the name argument is just
     * the first field using it.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "activityBanner")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "activityId")

    private val skipParamAdapter: JsonAdapter<ClockInTopicSkipParam?> =
        moshi.adapter(ClockInTopicSkipParam::class.java, emptySet(), "skipParam")

    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
        "payPrice")

    /**
     * Capacity 44 equals the label's length: 21 characters for the prefix and opening parenthesis,
     * 22 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ClockInTopicInfoEntity").append(')')
    }

    /**
     * Fields start as null, so any key absent from the JSON leaves its property null; if a key
     * repeats, the later value wins.
     */
    override fun fromJson(reader: JsonReader): ClockInTopicInfoEntity {
        var activityBanner: String? = null
        var activityId: Int? = null
        var activityPic: String? = null
        var activityTitle: String? = null
        var activityWords: String? = null
        var signStatus: Int? = null
        var userAvatar: String? = null
        var userNum: Int? = null
        var skipParam: ClockInTopicSkipParam? = null
        var sellType: Int? = null
        var goldNum: Int? = null
        var productSkuId: Int? = null
        var payPrice: Float? = null
        var prizeAmount: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"activityId":5,"extra":[1,2],"signStatus":1} selects 1, then -1 for extra,
            // then 5, giving activityId 5, signStatus 1 and null everywhere else.
            when (reader.selectName(options)) {
                0 -> activityBanner = stringAdapter.fromJson(reader)
                1 -> activityId = intAdapter.fromJson(reader)
                2 -> activityPic = stringAdapter.fromJson(reader)
                3 -> activityTitle = stringAdapter.fromJson(reader)
                4 -> activityWords = stringAdapter.fromJson(reader)
                5 -> signStatus = intAdapter.fromJson(reader)
                6 -> userAvatar = stringAdapter.fromJson(reader)
                7 -> userNum = intAdapter.fromJson(reader)
                8 -> skipParam = skipParamAdapter.fromJson(reader)
                9 -> sellType = intAdapter.fromJson(reader)
                10 -> goldNum = intAdapter.fromJson(reader)
                11 -> productSkuId = intAdapter.fromJson(reader)
                12 -> payPrice = floatAdapter.fromJson(reader)
                13 -> prizeAmount = floatAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole unknown value, nested arrays or objects
                    // included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClockInTopicInfoEntity(
            activityBanner = activityBanner,
            activityId = activityId,
            activityPic = activityPic,
            activityTitle = activityTitle,
            activityWords = activityWords,
            signStatus = signStatus,
            userAvatar = userAvatar,
            userNum = userNum,
            skipParam = skipParam,
            sellType = sellType,
            goldNum = goldNum,
            productSkuId = productSkuId,
            payPrice = payPrice,
            prizeAmount = prizeAmount
        )
    }

    /**
     * A null entity is rejected rather than written as JSON null; callers needing that must use
     * the nullSafe wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value_: ClockInTopicInfoEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in the same order as options, each name followed immediately by its value,
        // since JsonWriter expects a value after every name.
        writer.beginObject()
        writer.name("activityBanner")
        stringAdapter.toJson(writer, value_.activityBanner)
        writer.name("activityId")
        intAdapter.toJson(writer, value_.activityId)
        writer.name("activityPic")
        stringAdapter.toJson(writer, value_.activityPic)
        writer.name("activityTitle")
        stringAdapter.toJson(writer, value_.activityTitle)
        writer.name("activityWords")
        stringAdapter.toJson(writer, value_.activityWords)
        writer.name("signStatus")
        intAdapter.toJson(writer, value_.signStatus)
        writer.name("userAvatar")
        stringAdapter.toJson(writer, value_.userAvatar)
        writer.name("userNum")
        intAdapter.toJson(writer, value_.userNum)
        writer.name("skipParam")
        skipParamAdapter.toJson(writer, value_.skipParam)
        writer.name("sellType")
        intAdapter.toJson(writer, value_.sellType)
        writer.name("goldNum")
        intAdapter.toJson(writer, value_.goldNum)
        writer.name("productSkuId")
        intAdapter.toJson(writer, value_.productSkuId)
        writer.name("payPrice")
        floatAdapter.toJson(writer, value_.payPrice)
        writer.name("prizeAmount")
        floatAdapter.toJson(writer, value_.prizeAmount)
        writer.endObject()
    }
}
