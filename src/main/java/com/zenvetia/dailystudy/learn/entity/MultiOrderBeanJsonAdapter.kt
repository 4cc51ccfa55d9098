/*
 * Reads and writes MultiOrderBean for one concrete payload type: Moshi passes that type in types,
 * its adapter handles the data key, and a primitive int adapter handles type. fromJson builds the
 * bean from type and then assigns data; toJson writes both keys in that order.
 */
package com.zenvetia.dailystudy.learn.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class MultiOrderBeanJsonAdapter<T : CommonStatus>(
    moshi: Moshi, types: Array<out Type>
) : JsonAdapter<MultiOrderBean<T>>() {
    init {
        // Exactly one type argument is required, matching T; any other count fails at construction
        // with IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: Options = JsonReader.Options.of("type", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "type"
    )

    private val dataAdapter: JsonAdapter<T> = moshi.adapter(
        types[0],
        emptySet(), "data"
    )

    override fun fromJson(reader: JsonReader): MultiOrderBean<T> {
        var type: Int? = null
        var data_: T? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for type or data throws a JsonDataException through unexpectedNull;
                // a repeated key keeps its last value.
                0 -> type = intAdapter!!.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> data_ = dataAdapter!!.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // type is a constructor argument, so an absent type key throws missingProperty before the
        // bean exists.
        val result = MultiOrderBean<T>(
            type
                ?: throw Util.missingProperty("type", "type", reader)
        )
        // If data was absent, the right side reads the unset lateinit property and throws
        // UninitializedPropertyAccessException, so data is required in practice.
        result.data = data_ ?: result.data
        return result
    }

    override fun toJson(writer: JsonWriter, value: MultiOrderBean<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("data")
        // Reading value.data throws if it was never assigned.
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MultiOrderBean)"
    }
}
