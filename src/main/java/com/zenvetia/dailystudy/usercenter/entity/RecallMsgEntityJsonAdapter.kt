/*
 * Converts RecallMsgEntity to and from a JSON object with six keys, pageNum through list, using
 * delegate adapters from the given Moshi. fromJson records in a bitmask which keys appeared. If
 * all six were seen, it calls the public constructor directly. Otherwise it calls the Kotlin
 * synthetic defaults constructor by reflection, so that any absent parameter takes its declared
 * default. That reflected Constructor is looked up once and then cached in a volatile field.
 * toJson writes all six names in a fixed order.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RecallMsgEntityJsonAdapter(moshi: Moshi) : JsonAdapter<RecallMsgEntity>() {

    /**
     * Option index n matches when branch n and clears mask bit 1 shl n. For example, index 4
     * (isLastPage) clears 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageNum", "pageSize", "size",
        "total", "isLastPage", "list")

    /**
     * One adapter serves all four Int fields. It uses the boxed type so that a JSON null decodes
     * to null rather than failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "pageNum")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLastPage")

    private val nullableListOfNullableRecallMsgListEntityAdapter:
            JsonAdapter<List<RecallMsgListEntity>?> =
                    moshi.adapter(Types.newParameterizedType(List::class.java,
        RecallMsgListEntity::class.javaObjectType), emptySet(), "list")

    /**
     * Marked volatile so that a constructor cached by one thread is seen by the others. If two
     * threads race, the only cost is repeating the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RecallMsgEntity>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RecallMsgEntity)"

    override fun fromJson(reader: JsonReader): RecallMsgEntity {
        var pageNum: Int? = null
        var pageSize: Int? = null
        var size: Int? = null
        var total: Int? = null
        var isLastPage: Boolean? = null
        var list: List<RecallMsgListEntity>? = null
        // Every bit starts set, meaning "use the default", and each key read clears its bit. For
        // example, if only pageNum and list appear, -1 becomes -2 and then -34.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pageNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    pageSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    size = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    isLastPage = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    list = nullableListOfNullableRecallMsgListEntityAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // An unknown key is skipped along with its value and leaves the mask
                    // unchanged.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with its low six bits cleared, so this is true only when all six keys were
        // present and no defaults are needed.
        if (mask0 == -64) {
            return RecallMsgEntity(pageNum, pageSize, size, total, isLastPage, list)
        }
        // The synthetic constructor takes the six values, the int mask and a marker parameter. A
        // set bit in the mask makes it substitute that parameter's default.
        val constructorRef = this.constructorRef
                ?: RecallMsgEntity::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                Boolean::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // The trailing null fills the marker parameter. The mask is passed exactly as built while
        // reading.
        return constructorRef.newInstance(pageNum, pageSize, size, total, isLastPage, list, mask0,
                null)
    }

    /**
     * A null entity is rejected here rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RecallMsgEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageNum")
        nullableIntAdapter.toJson(writer, value_.pageNum)

        writer.name("pageSize")
        nullableIntAdapter.toJson(writer, value_.pageSize)

        writer.name("size")
        nullableIntAdapter.toJson(writer, value_.size)

        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)

        writer.name("isLastPage")
        nullableBooleanAdapter.toJson(writer, value_.isLastPage)

        writer.name("list")
        nullableListOfNullableRecallMsgListEntityAdapter.toJson(writer, value_.list)

        writer.endObject()
    }
}
