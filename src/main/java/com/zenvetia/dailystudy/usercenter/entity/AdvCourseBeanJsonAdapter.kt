/*
 * Converts AdvCourseBean to and from a JSON object with Moshi, using one adapter each for strings,
 * boxed floats and boxed ints. fromJson collects values by key index into locals and builds the
 * bean after the object ends. toJson writes every key in constructor order.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class AdvCourseBeanJsonAdapter (moshi: Moshi) : JsonAdapter<AdvCourseBean>() {
    /**
     * selectName returns the position in this list, from 0 for thumbnail to 4 for productSpuId,
     * and the when branches in fromJson rely on that.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("thumbnail", "productName", "salePrice", "productSkuId", "productSpuId")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "thumbnail")
    /**
     * javaObjectType asks for the boxed Float class rather than primitive float, which matches the
     * nullable Float? field.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "salePrice")
    /**
     * This one adapter serves both productSkuId and productSpuId.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "productSkuId")

    /**
     * 35 is the exact length of the result: 21 for the prefix, 13 for the class name and 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AdvCourseBean").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AdvCourseBean {
        var thumbnail: String? = null
        var productName: String? = null
        var salePrice: Float? = null
        var productSkuId: Int? = null
        var productSpuId: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys missing from the input leave their locals null, a repeated key keeps its last
            // value, and unknown keys are skipped whole.
            when (reader.selectName(options)) {
                0 -> thumbnail = stringAdapter.fromJson(reader)
                1 -> productName = stringAdapter.fromJson(reader)
                2 -> salePrice = floatAdapter.fromJson(reader)
                3 -> productSkuId = integerAdapter.fromJson(reader)
                4 -> productSpuId = integerAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AdvCourseBean(
            thumbnail = thumbnail,
            productName = productName,
            salePrice = salePrice,
            productSkuId = productSkuId,
            productSpuId = productSpuId
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, bean: AdvCourseBean?) {
        if (bean == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("thumbnail")
        stringAdapter.toJson(writer, bean.thumbnail)
        writer.name("productName")
        stringAdapter.toJson(writer, bean.productName)
        writer.name("salePrice")
        floatAdapter.toJson(writer, bean.salePrice)
        writer.name("productSkuId")
        integerAdapter.toJson(writer, bean.productSkuId)
        writer.name("productSpuId")
        integerAdapter.toJson(writer, bean.productSpuId)
        writer.endObject()
    }
}
