/*
 * Converts between a JSON object and MallCategoryDataObject. fromJson matches keys against options
 * by index, stores each value, and clears that key's bit in mask. If all five keys are present,
 * the constructor is called directly. Otherwise a reflective defaults constructor, cached in
 * constructorRef, fills the missing fields. Every field is nullable, so a JSON null is stored as
 * null rather than rejected. toJson writes the five keys in options order.
 */
package com.zenvetia.mall.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * MallCategoryDataObjectJsonAdapter 商品分类 JSON 数据格式化和转换
 */
class MallCategoryDataObjectJsonAdapter(moshi: Moshi) : JsonAdapter<MallCategoryDataObject>() {
    /**
     * Positions 0 to 4 must match the when branches and mask bits 1, 2, 4, 8 and 16.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "categoryName",
        "showName",
        "categoryLevel",
        "parentCategoryId",
    )
    /**
     * javaObjectType asks for the boxed Integer adapter, whose type allows null. The same adapter
     * serves id, categoryLevel and parentCategoryId.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "categoryName")

    @Volatile
    private var constructorRef: Constructor<MallCategoryDataObject>? = null

    override fun fromJson(reader: JsonReader): MallCategoryDataObject {
        // All bits start set, and each key read clears its own bit. A set bit marks a key that
        // stays at its declared default.
        var mask = -1
        var id: Int? = null
        var categoryName: String? = null
        var showName: String? = null
        var categoryLevel: Int? = null
        var parentCategoryId: Int? = null

        reader.beginObject()
        while (reader.hasNext()){
            when(reader.selectName(options)){
                -1 -> {
                    // Consumes an unknown name and its whole value so that reading continues at
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null clears the bit and stores null, which passes an explicit null
                    // instead of the declared default of 0.
                    id = intAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    categoryName = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    showName = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    categoryLevel = intAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    parentCategoryId = intAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
            }
        }

        // Must be called after the loop so that the reader leaves the object and the caller can
        // continue.
        reader.endObject()

        // -32 is 0xffffffe0, which has only the five low bits cleared, so every key appeared. A
        // repeated key keeps its last value.
        if (mask == -32) {
            // All parameters with defaults are set, invoke the constructor directly
            return MallCategoryDataObject(
                id,
                categoryName,
                showName,
                categoryLevel,
                parentCategoryId,
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST") val localConstructor = constructorRef ?: MallCategoryDataObject::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        )
            .also { constructorRef = it }
        // Set bits select declared defaults. Example: JSON holding only "id" leaves mask at -2, so
        // the other four fields take their defaults. mask fills the primitive Int slot and null
        // fills the Util.DEFAULT_CONSTRUCTOR_MARKER slot.
        return localConstructor.newInstance(
            id,
            categoryName,
            showName,
            categoryLevel,
            parentCategoryId,
            mask,
            null,
        )
    }

    /**
     * A null value throws instead of writing JSON null, so a nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MallCategoryDataObject?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // All five keys are always written, in the same order as options.
        intAdapter.toJson(writer, value.id)
        writer.name("categoryName")
        stringAdapter.toJson(writer, value.categoryName)
        writer.name("showName")
        stringAdapter.toJson(writer, value.showName)
        writer.name("categoryLevel")
        intAdapter.toJson(writer, value.categoryLevel)
        writer.name("parentCategoryId")
        intAdapter.toJson(writer, value.parentCategoryId)
        writer.endObject()
    }

    /**
     * The capacity of 44 is a sizing hint. The result is
     * "GeneratedJsonAdapter(MallCategoryDataObject)".
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("MallCategoryDataObject").append(')')
    }
}
