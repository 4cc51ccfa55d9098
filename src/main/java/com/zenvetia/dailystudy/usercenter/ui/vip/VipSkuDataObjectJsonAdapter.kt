/*
 * Moshi adapter that converts VipSkuDataObject to and from JSON objects with the keys memberType
 * and memberName. Reading matches each key by its index in options, skips unknown keys, and leaves
 * missing keys as null, so any JSON object parses. A repeated key keeps its last value. Writing
 * always names both fields in the same order. A null top-level value throws unless the adapter is
 * wrapped with nullSafe.
 */
package com.zenvetia.dailystudy.usercenter.ui.vip

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VipSkuDataObjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VipSkuDataObject>() {
    /**
     * The index of each name here must match the branches in fromJson: 0 for memberType and 1 for
     * memberName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("memberType", "memberName")

    /**
     * javaObjectType requests the boxed Integer adapter, which can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "memberType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "memberName")

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): VipSkuDataObject {
        var _reader = reader
        var memberType: Int? = null
        var memberName: String? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            // selectName returns -1 for a name not in options, and that name must then be skipped
            // before its value.
            when (_reader.selectName(options)) {
                0 -> memberType = nullableIntAdapter.fromJson(_reader)
                1 -> memberName = nullableStringAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        return VipSkuDataObject(
            memberType = memberType,
            memberName = memberName
        )
    }

    override fun toJson(writer: JsonWriter, value: VipSkuDataObject?) {
        if (value == null) {
            // Only the top-level object is rejected when null. Null fields are still handed to
            // their nullable adapters.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("memberType")
        nullableIntAdapter.toJson(writer, value.memberType)
        writer.name("memberName")
        nullableStringAdapter.toJson(writer, value.memberName)
        writer.endObject()
    }

    /**
     * The capacity 38 is the exact length of "GeneratedJsonAdapter(" (21) plus "VipSkuDataObject"
     * (16) plus ")" (1).
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("VipSkuDataObject").append(')')
    }
}
