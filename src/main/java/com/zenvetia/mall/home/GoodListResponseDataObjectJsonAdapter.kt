/*
 * Converts between a JSON page object and GoodListResponseDataObject using Moshi. fromJson reads
 * the object's keys once and matches each one against options by index. It stores the value in a
 * local and clears that index's bit in mask, and it skips unknown keys. If all seventeen keys were
 * seen, the primary constructor is called directly. Otherwise the defaults constructor is found by
 * reflection once, cached in constructorRef, and given mask so that absent keys take their
 * declared defaults. toJson writes all seventeen keys back in this same order, using the three
 * field adapters built in the constructor.
 */
package com.zenvetia.mall.home

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GoodListResponseDataObjectJsonAdapter 在 JSON 数据与 [GoodListResponseDataObject] 对象之间相互转换
 */
class GoodListResponseDataObjectJsonAdapter(moshi: Moshi) : JsonAdapter<GoodListResponseDataObject>() {
    /**
     * A name's position in this list is the index that selectName returns, so branch 0 is "total"
     * and branch 16 is "navigateLastPage". Adding or moving a name means shifting the when
     * branches and the mask bits with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "total", "list", "pageNum", "pageSize", "size", "startRow", "endRow",
        "pages", "prePage", "nextPage", "isFirstPage", "isLastPage", "hasPreviousPage", "hasNextPage",
        "navigatePages", "navigateFirstPage", "navigateLastPage",
    )

    /**
     * One adapter serves all twelve Int fields, and booleanAdapter serves the four Boolean fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")
    private val listAdapter: JsonAdapter<List<GoodListDataObject>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, GoodListDataObject::class.java),
        emptySet(),
        "list")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isFirstPage")

    @Volatile
    private var constructorRef: Constructor<GoodListResponseDataObject>? = null

    /**
     * Requires the reader to be positioned at a JSON object. A non-object value fails in
     * beginObject, and a wrong value type fails inside the field adapter.
     */
    override fun fromJson(reader: JsonReader): GoodListResponseDataObject {
        // These starting values are placeholders. For any key that never appears, its mask bit
        // stays set and the defaults constructor ignores the local.
        var total = 0
        var list: List<GoodListDataObject>? = null
        var pageNum = 0
        var pageSize = 0
        var size = 0
        var startRow = 0
        var endRow = 0
        var pages = 0
        var prePage = 0
        var nextPage = 0
        var isFirstPage = false
        var isLastPage = false
        var hasPreviousPage = false
        var hasNextPage = false
        var navigatePages = 0
        var navigateFirstPage = 0
        var navigateLastPage = 0
        // All 32 bits start set, and reading key n clears bit n (value 2^n). A bit that is still
        // set therefore marks a missing key. Example: JSON holding only "total" and "pageNum"
        // clears bits 0 and 2, which gives mask 0xfffffffa.
        var mask = -1


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For a name not in options, both the name and its value are consumed so that
                    // the reader lands on the next name or on the end of the object.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a primitive field throws the exception built by Util.unexpectedNull
                    // instead of storing 0. Only an absent key falls back to the default.
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    // There is no null check here. A JSON null stores null and still clears bit 1,
                    // so the constructor receives an explicit null instead of the declared
                    // default.
                    list = listAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    pageNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNum", "pageNum", reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize", "pageSize", reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    startRow = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startRow",
                        "startRow",
                        reader,
                    )
                    mask = mask and 32.inv()
                }

                6 -> {
                    endRow = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endRow", "endRow", reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    pages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages", reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    prePage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prePage", "prePage", reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    nextPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nextPage", "nextPage", reader)
                    mask = mask and 512.inv()
                }

                10 -> {
                    isFirstPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isFirstPage",
                        "isFirstPage",
                        reader,
                    )
                    mask = mask and 1024.inv()
                }

                11 -> {
                    isLastPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isLastPage",
                        "isLastPage",
                        reader,
                    )
                    mask = mask and 2048.inv()
                }

                12 -> {
                    hasPreviousPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hasPreviousPage",
                        "hasPreviousPage",
                        reader,
                    )
                    mask = mask and 4096.inv()
                }

                13 -> {
                    hasNextPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hasNextPage",
                        "hasNextPage",
                        reader,
                    )
                    mask = mask and 8192.inv()
                }

                14 -> {
                    navigatePages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "navigatePages",
                        "navigatePages",
                        reader,
                    )
                    mask = mask and 16384.inv()
                }

                15 -> {
                    navigateFirstPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "navigateFirstPage",
                        "navigateFirstPage",
                        reader,
                    )
                    mask = mask and 32768.inv()
                }

                16 -> {
                    navigateLastPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "navigateLastPage",
                        "navigateLastPage",
                        reader,
                    )
                    mask = mask and 65536.inv()
                }
            }
        }
        reader.endObject()

        // 0xfffe0000 has bits 0 to 16 cleared and the upper 15 bits still set, which means every
        // one of the seventeen keys was read. A duplicate key only overwrites the local, because
        // its bit is already cleared.
        if (mask == 0xfffe0000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GoodListResponseDataObject(
                total,
                list,
                pageNum,
                pageSize,
                size,
                startRow,
                endRow,
                pages,
                prePage,
                nextPage,
                isFirstPage,
                isLastPage,
                hasPreviousPage,
                hasNextPage,
                navigatePages,
                navigateFirstPage,
                navigateLastPage,
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST") val localConstructor = constructorRef ?: GoodListResponseDataObject::class.java.getDeclaredConstructor(
            Int::class.java,
            List::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Boolean::class.java,
            Boolean::class.java,
            Boolean::class.java,
            Boolean::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        )
            .also { constructorRef = it }
        // Bits still set in mask tell the synthetic defaults constructor which parameters take
        // their declared defaults, so locals left at 0, false or null there are ignored. Example:
        // only "list" missing gives mask 0xfffe0002. Arguments must follow the type order of the
        // lookup above, with mask in the trailing Int slot and null for the Util.DEFAULT_CONSTRUCTOR_MARKER slot.
        return localConstructor.newInstance(
            total,
            list,
            pageNum,
            pageSize,
            size,
            startRow,
            endRow,
            pages,
            prePage,
            nextPage,
            isFirstPage,
            isLastPage,
            hasPreviousPage,
            hasNextPage,
            navigatePages,
            navigateFirstPage,
            navigateLastPage,
            mask,
            null,
        )
    }

    /**
     * Writes every field on each call, including defaults, in the same order as options. A null
     * value throws, so callers that need null output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: GoodListResponseDataObject?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("list")
        // The list is handed to listAdapter as it is, and any element handling is left to that
        // adapter.
        listAdapter.toJson(writer, value.list)
        writer.name("pageNum")
        intAdapter.toJson(writer, value.pageNum)
        writer.name("pageSize")
        intAdapter.toJson(writer, value.pageSize)
        writer.name("size")
        intAdapter.toJson(writer, value.size)
        writer.name("startRow")
        intAdapter.toJson(writer, value.startRow)
        writer.name("endRow")
        intAdapter.toJson(writer, value.endRow)
        writer.name("pages")
        intAdapter.toJson(writer, value.pages)
        writer.name("prePage")
        intAdapter.toJson(writer, value.prePage)
        writer.name("nextPage")
        intAdapter.toJson(writer, value.nextPage)
        writer.name("isFirstPage")
        booleanAdapter.toJson(writer, value.isFirstPage)
        writer.name("isLastPage")
        booleanAdapter.toJson(writer, value.isLastPage)
        writer.name("hasPreviousPage")
        booleanAdapter.toJson(writer, value.hasPreviousPage)
        writer.name("hasNextPage")
        booleanAdapter.toJson(writer, value.hasNextPage)
        writer.name("navigatePages")
        intAdapter.toJson(writer, value.navigatePages)
        writer.name("navigateFirstPage")
        intAdapter.toJson(writer, value.navigateFirstPage)
        writer.name("navigateLastPage")
        intAdapter.toJson(writer, value.navigateLastPage)
        writer.endObject()
    }

    /**
     * The capacity of 48 is only a sizing hint. The result is
     * "GeneratedJsonAdapter(GoodListResponseDataObject)".
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("GoodListResponseDataObject").append(')')
    }
}
