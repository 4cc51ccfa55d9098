/*
 * Reads and writes CouponDataObject as JSON with Moshi, passing each field to a shared adapter for
 * its type. Reading walks the object's keys once and keeps each value plus a flag saying the key
 * appeared. It then builds a default object and overwrites only the flagged fields, so absent keys
 * keep the class's defaults. Writing always emits all nine keys, with startTime and endTime taken
 * from the getters that parse the validity strings.
 */
package com.zenvetia.mall.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CouponDataObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CouponDataObject>() {
    /**
     * selectName returns the index of the matched key in this list, so this order must match the
     * when branches in fromJson. Unmatched keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("couponName", "couponAmount",
            "couponId", "couponUsage", "couponStatus", "validStartTime", "validEndTime",
            "startTime", "endTime")

    /**
     * One String adapter serves couponName, couponUsage and both validity strings. The last
     * argument only names the field in error messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "couponName")

    /**
     * javaObjectType asks for the boxed Double, so a JSON null can come back as null.
     */
    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "couponAmount")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "couponId")

    /**
     * Long::class.java is the primitive long type, shared by startTime and endTime.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "startTime")

    override fun fromJson(reader: JsonReader): CouponDataObject {
        reader.beginObject()
        // The Set flags tell a key that was present with a null value apart from a missing key. In
        // both cases the local stays null.
        var couponName: String? = null
        var couponNameSet = false
        var couponAmount: Double? = null
        var couponAmountSet = false
        var couponId: Int? = null
        var couponIdSet = false
        var couponUsage: String? = null
        var couponUsageSet = false
        var couponStatus: Int? = null
        var couponStatusSet = false
        var validStartTime: String? = null
        var validStartTimeSet = false
        var validEndTime: String? = null
        var validEndTimeSet = false
        // startTime and endTime have no flag because a read value is never null. Null here means
        // the key was absent.
        var startTime: Long? = null
        var endTime: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    couponName = stringAdapter.fromJson(reader)
                    couponNameSet = true
                }
                1 -> {
                    couponAmount = doubleAdapter.fromJson(reader)
                    couponAmountSet = true
                }
                2 -> {
                    couponId = intAdapter.fromJson(reader)
                    couponIdSet = true
                }
                3 -> {
                    couponUsage = stringAdapter.fromJson(reader)
                    couponUsageSet = true
                }
                4 -> {
                    couponStatus = intAdapter.fromJson(reader)
                    couponStatusSet = true
                }
                5 -> {
                    validStartTime = stringAdapter.fromJson(reader)
                    validStartTimeSet = true
                }
                6 -> {
                    validEndTime = stringAdapter.fromJson(reader)
                    validEndTimeSet = true
                }
                7 -> {
                    // A null from the long adapter is turned into a JsonDataException that names
                    // the field.
                    startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
                            "startTime", reader)
                }
                8 -> {
                    endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
                            "endTime", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = CouponDataObject()
        // Example: JSON with only couponId 5 leaves couponName at its default empty string and
        // sets couponId to 5, while an explicit couponName null would set it to null.
        if (couponNameSet) result.couponName = couponName
        if (couponAmountSet) result.couponAmount = couponAmount
        if (couponIdSet) result.couponId = couponId
        if (couponUsageSet) result.couponUsage = couponUsage
        if (couponStatusSet) result.couponStatus = couponStatus
        if (validStartTimeSet) result.validStartTime = validStartTime
        if (validEndTimeSet) result.validEndTime = validEndTime
        // When the key was absent, the elvis stores the getter's freshly parsed value back into
        // the backing field.
        result.startTime = startTime ?: result.startTime
        result.endTime = endTime ?: result.endTime
        return result
    }

    override fun toJson(writer: JsonWriter, value: CouponDataObject?) {
        // Null is rejected here. Callers that need nullable output wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("couponName")
        stringAdapter.toJson(writer, value.couponName)
        writer.name("couponAmount")
        doubleAdapter.toJson(writer, value.couponAmount)
        writer.name("couponId")
        intAdapter.toJson(writer, value.couponId)
        writer.name("couponUsage")
        stringAdapter.toJson(writer, value.couponUsage)
        writer.name("couponStatus")
        intAdapter.toJson(writer, value.couponStatus)
        writer.name("validStartTime")
        stringAdapter.toJson(writer, value.validStartTime)
        writer.name("validEndTime")
        stringAdapter.toJson(writer, value.validEndTime)
        writer.name("startTime")
        // Reading value.startTime runs the getter, so the number written is the parsed millis of
        // validStartTime, or 0 when it fails to parse.
        longAdapter.toJson(writer, value.startTime)
        writer.name("endTime")
        longAdapter.toJson(writer, value.endTime)
        writer.endObject()
    }

    /**
     * 38 is the exact length of GeneratedJsonAdapter(CouponDataObject): 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CouponDataObject").append(')')
    }
}
