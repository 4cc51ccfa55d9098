/*
 * Converts ProtocolListEntity to and from a JSON object with the keys protocolUrl, phone and
 * orderList. Each value is handed to a delegate adapter taken from the Moshi instance passed to
 * the constructor. fromJson walks the object once, matches each key by its index in options, and
 * builds the entity from whatever it found. toJson writes all three names in a fixed order and
 * passes each value, null or not, to its delegate adapter.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProtocolListEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProtocolListEntity>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is protocolUrl, 1 is phone
     * and 2 is orderList.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("protocolUrl", "phone",
        "orderList")

    /**
     * One instance serves both string fields, and it is looked up once for each adapter object.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "protocolUrl")

    private val nullableListOfNullableProtocolDetailEntityAdapter:
            JsonAdapter<List<ProtocolDetailEntity>> =
                moshi.adapter(Types.newParameterizedType(List::class.java,
        ProtocolDetailEntity::class.java), emptySet(), "orderList")

    override fun toString(): String = "GeneratedJsonAdapter(${"ProtocolListEntity"})"

    override fun fromJson(reader: JsonReader): ProtocolListEntity {
        var protocolUrl: String? = null
        var phone: String? = null
        var orderList: List<ProtocolDetailEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A missing key leaves its local null. A key that appears twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> protocolUrl = nullableStringAdapter.fromJson(reader)
                1 -> phone = nullableStringAdapter.fromJson(reader)
                2 -> orderList = nullableListOfNullableProtocolDetailEntityAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is consumed together with its value so the loop can go on.
                    // For example, {"x":1,"phone":"1"} yields only phone, with the other two
                    // fields null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProtocolListEntity(
            protocolUrl = protocolUrl,
            phone = phone,
            orderList = orderList
        )
    }

    /**
     * A null entity is rejected here and not written as JSON null, so callers must use nullSafe()
     * for that.
     */
    override fun toJson(writer: JsonWriter, value_: ProtocolListEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("protocolUrl")
        nullableStringAdapter.toJson(writer, value_.protocolUrl)

        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)

        writer.name("orderList")
        nullableListOfNullableProtocolDetailEntityAdapter.toJson(writer, value_.orderList)

        writer.endObject()
    }
}
