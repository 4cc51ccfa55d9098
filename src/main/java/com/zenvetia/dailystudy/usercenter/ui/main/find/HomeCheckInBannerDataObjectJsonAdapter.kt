/*
 * Converts between JSON objects and HomeCheckInBannerDataObject by hand, using Moshi's streaming
 * reader and writer. Three delegate adapters, taken from the Moshi instance once at construction,
 * handle the integer, string and decimal fields. The options table maps each known key to a branch
 * index in fromJson. Reading tolerates missing and unknown keys and leaves absent fields null,
 * while writing emits all fifteen keys in a fixed order.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * HomeCheckInBannerDataObject 的 JsonAdapter
 */
class HomeCheckInBannerDataObjectJsonAdapter(moshi: Moshi) :
    JsonAdapter<HomeCheckInBannerDataObject>() {
    /**
     * Key order here defines the index that selectName returns, so position n must line up with
     * branch n in fromJson. Inserting a key in the middle without renumbering the branches would
     * store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "activityId",
        "imGroupId",
        "imGroupName",
        "picUrl",
        "userAvatar",
        "signNum",
        "activityTitle",
        "startTime",
        "endTime",
        "status",
        "sellType",
        "goldNum",
        "payPrize",
        "productSkuId",
        "prizeAmount"

    )

    /**
     * This requests the boxed Integer type rather than primitive int, so values can be null. The
     * name argument only labels the adapter in Moshi's error messages, and this one instance
     * serves all seven integer fields.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "activityId")

    /**
     * One string adapter is shared by the seven text fields.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imGroupId")

    /**
     * Only payPrize goes through this boxed Double adapter.
     */
    private val doubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "payPrize")

    /**
     * The reader must be positioned at the start of an object. Every local starts as null, so a
     * key missing from the input gives a null property rather than an error. If a key appears
     * twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): HomeCheckInBannerDataObject {
        reader.beginObject()
        var activityId: Int? = null
        var imGroupId: String? = null
        var imGroupName: String? = null
        var picUrl: String? = null
        var userAvatar: String? = null
        var signNum: Int? = null
        var activityTitle: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var status: Int? = null
        var sellType: Int? = null
        var goldNum: Int? = null
        var payPrize: Double? = null
        var productSkuId: Int? = null
        var prizeAmount: Int? = null
        while (reader.hasNext()) {
            // selectName consumes a matching name and returns its index in options. For an unknown
            // name it returns -1 without consuming anything, which is why that branch still has to
            // skip the name.
            when (reader.selectName(options)) {
                0 -> activityId = integerAdapter.fromJson(reader)
                1 -> imGroupId = stringAdapter.fromJson(reader)
                2 -> imGroupName = stringAdapter.fromJson(reader)
                3 -> picUrl = stringAdapter.fromJson(reader)
                4 -> userAvatar = stringAdapter.fromJson(reader)
                5 -> signNum = integerAdapter.fromJson(reader)
                6 -> activityTitle = stringAdapter.fromJson(reader)
                7 -> startTime = stringAdapter.fromJson(reader)
                8 -> endTime = stringAdapter.fromJson(reader)
                9 -> status = integerAdapter.fromJson(reader)

                10 -> sellType = integerAdapter.fromJson(reader)
                11 -> goldNum = integerAdapter.fromJson(reader)
                12 -> payPrize = doubleAdapter.fromJson(reader)
                13 -> productSkuId = integerAdapter.fromJson(reader)
                14 -> prizeAmount = integerAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Closing the object leaves the reader after it, so an enclosing adapter can continue with
        // the next token.
        reader.endObject()
        return HomeCheckInBannerDataObject(
            activityId = activityId,
            imGroupId = imGroupId,
            imGroupName = imGroupName,
            picUrl = picUrl,
            userAvatar = userAvatar,
            signNum = signNum,
            activityTitle = activityTitle,
            startTime = startTime,
            endTime = endTime,
            status = status,
            sellType = sellType,
            goldNum = goldNum,
            payPrize = payPrize,
            productSkuId = productSkuId,
            prizeAmount = prizeAmount
        )
    }

    /**
     * Every property is written under its own key in declaration order and handed to the matching
     * typed adapter. Whether null properties appear as JSON null or are dropped depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: HomeCheckInBannerDataObject?) {
        // A null object is rejected instead of being written as JSON null, so callers that may
        // pass null must use the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activityId")
        integerAdapter.toJson(writer, value_.activityId)
        writer.name("imGroupId")
        stringAdapter.toJson(writer, value_.imGroupId)
        writer.name("imGroupName")
        stringAdapter.toJson(writer, value_.imGroupName)
        writer.name("picUrl")
        stringAdapter.toJson(writer, value_.picUrl)
        writer.name("userAvatar")
        stringAdapter.toJson(writer, value_.userAvatar)
        writer.name("signNum")
        integerAdapter.toJson(writer, value_.signNum)
        writer.name("activityTitle")
        stringAdapter.toJson(writer, value_.activityTitle)
        writer.name("startTime")
        stringAdapter.toJson(writer, value_.startTime)
        writer.name("endTime")
        stringAdapter.toJson(writer, value_.endTime)
        writer.name("status")
        integerAdapter.toJson(writer, value_.status)
        writer.name("sellType")
        integerAdapter.toJson(writer, value_.sellType)
        writer.name("goldNum")
        integerAdapter.toJson(writer, value_.goldNum)
        writer.name("payPrize")
        doubleAdapter.toJson(writer, value_.payPrize)
        writer.name("productSkuId")
        integerAdapter.toJson(writer, value_.productSkuId)
        writer.name("prizeAmount")
        integerAdapter.toJson(writer, value_.prizeAmount)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 49 is the exact result length: 21 characters for the prefix with its
        // parenthesis, 27 for the class name and 1 for the closing parenthesis.
        return StringBuilder(49)
            .append("GeneratedJsonAdapter(").append("HomeCheckInBannerDataObject")
            .append(')').toString()
    }
}
