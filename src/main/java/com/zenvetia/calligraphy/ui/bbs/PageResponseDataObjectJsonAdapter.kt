/*
 * Reads and writes PageResponseDataObject pages with Moshi for any element type T, given as the
 * single type argument. Reading walks the JSON object once. Each known name goes to the shared
 * int, boolean or list adapter and clears one bit of a presence mask, and unknown names are
 * skipped along with their values. When every property arrived, the primary constructor builds the
 * result; otherwise a reflectively found defaults constructor fills the gaps and is cached.
 */
package com.zenvetia.calligraphy.ui.bbs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.lang.reflect.Type
import com.squareup.moshi.internal.Util

class PageResponseDataObjectJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<PageResponseDataObject<T>>() {
    init {
        // This runs before the property initializers below, so listAdapter's use of types[0] never
        // sees an empty array.
        require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}" }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("pageNum", "pageSize", "size", "total", "isLastPage", "list")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "pageNum")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isLastPage")
    /**
     * The element adapter is resolved for a List of the caller's type argument, so list contents
     * are parsed and written as T.
     */
    private val listAdapter: JsonAdapter<List<T>> = moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "list")

    /**
     * This is looked up lazily on the first incomplete object. Concurrent first calls may each
     * look it up, and the later write replaces an equivalent value.
     */
    @Volatile
    private var cachedConstructor: Constructor<PageResponseDataObject<T>>? = null

    override fun fromJson(reader: JsonReader): PageResponseDataObject<T> {
        // These starting values reach the defaults constructor only for properties missing from
        // the JSON, and there the set mask bit tells it to use the declared default instead.
        var pageNum: Int? = 0
        var pageSize: Int? = 0
        var size: Int? = 0
        var total: Int? = 0
        var isLastPage: Boolean? = false
        var list: List<T>? = null
        // All bits start set, and each property found clears its own bit, from pageNum at 0x1
        // through list at 0x20.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws an exception rather than counting as missing,
                    // unlike a name that is absent.
                    pageNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNum", "pageNum",
                            reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize", "pageSize",
                            reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    isLastPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLastPage", "isLastPage", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                else -> {}
            }
        }
        reader.endObject()
        // All six properties were present, so the primary constructor can be used directly
        if (mask0 == 0xffffffc0.toInt()) {
            return PageResponseDataObject(
                    pageNum = pageNum as Int,
                    pageSize = pageSize as Int,
                    size = size as Int,
                    total = total as Int,
                    isLastPage = isLastPage as Boolean,
                    list = list as List<T>
            )
        }

        // Otherwise fall back to the synthetic defaults constructor, passing the mask of missing properties
        val localConstructor: Constructor<PageResponseDataObject<T>> = this.cachedConstructor ?: (PageResponseDataObject::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<PageResponseDataObject<T>>).also { this.cachedConstructor = it }
        // For example, an object lacking only total leaves mask0 at 0xffffffc8, so bit 0x8 stays
        // set and the constructor substitutes total's default while keeping the five parsed
        // values. The trailing null fills the marker parameter.
        val result: PageResponseDataObject<T> = localConstructor.newInstance(
                pageNum,
                pageSize,
                size,
                total,
                isLastPage,
                list,
                mask0,
                null
        )
        return result
    }

    /**
     * This writes all six properties in a fixed order through the same adapters used for reading,
     * so list elements go through the adapter resolved for types[0].
     */
    override fun toJson(writer: JsonWriter, value: PageResponseDataObject<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageNum")
        intAdapter.toJson(writer, value.pageNum)
        writer.name("pageSize")
        intAdapter.toJson(writer, value.pageSize)
        writer.name("size")
        intAdapter.toJson(writer, value.size)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("isLastPage")
        booleanAdapter.toJson(writer, value.isLastPage)
        writer.name("list")
        listAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("PageResponseDataObject").append(')')
    }
}
