/*
 * Converts MineCreditInfoBean to and from JSON for Moshi. fromJson matches each key by its index
 * in options, keeps both fields as nullable locals while scanning, and builds the bean only after
 * the object ends. toJson writes both fields through one shared Int adapter.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MineCreditInfoBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MineCreditInfoBean>() {
    /**
     * The indexes 0 and 1 here are the values selectName returns in fromJson, so reordering these
     * names changes which field each branch fills.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("integralAmount", "enableFlag")

    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "integralAmount")

    override fun toString(): String = "GeneratedJsonAdapter(" + "MineCreditInfoBean" + ")"

    override fun fromJson(reader: JsonReader): MineCreditInfoBean {
        var integralAmount: Int? = null
        var enableFlag: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws at once. A key that never appears throws only
                    // after endObject, in the constructor call below.
                    integralAmount = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "integralAmount", "integralAmount", reader)
                }
                1 -> {
                    enableFlag = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableFlag",
                        "enableFlag", reader)
                }
            }
        }
        reader.endObject()
        return MineCreditInfoBean(
            integralAmount = integralAmount ?: throw Util.missingProperty("integralAmount", "integralAmount", reader),
            enableFlag = enableFlag ?: throw Util.missingProperty("enableFlag", "enableFlag", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MineCreditInfoBean?) {
        if (value == null) {
            // Non-null values only: wrap this adapter with nullSafe to write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("integralAmount")
        integerAdapter.toJson(writer, value.integralAmount)
        writer.name("enableFlag")
        integerAdapter.toJson(writer, value.enableFlag)
        writer.endObject()
    }
}
