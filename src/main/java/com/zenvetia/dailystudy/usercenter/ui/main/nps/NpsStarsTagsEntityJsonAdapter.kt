/*
 * Converts NpsStarsTagsEntity to and from a JSON object with the keys id and tagName. fromJson
 * reads the object once, passes each known key to its own delegate adapter and records in a bit
 * mask which keys appeared. When both keys appeared it calls the entity's constructor directly.
 * Otherwise it calls a defaults constructor, found by reflection and cached in a field, with that
 * mask. toJson writes both keys in a fixed order.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.nps

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class NpsStarsTagsEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<NpsStarsTagsEntity>() {

    /**
     * selectName returns the index into this list, 0 for id and 1 for tagName, or -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "tagName")

    private val idAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "id"
    )

    private val tagNameAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "tagName"
    )

    /**
     * Set on the first read that lacks a key and reused afterwards; volatile so a value set on one
     * thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<NpsStarsTagsEntity>? = null

    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("NpsStarsTagsEntity").append(')') }

    public override fun fromJson(reader: JsonReader): NpsStarsTagsEntity {
        var id: Int? = null
        var tagName: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, and the same mask bit is
                    // cleared again.
                    id = idAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    tagName = tagNameAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 removed is -4, so both keys were present, even when a value was
        // JSON null.
        if (mask0 == -4) {
            return NpsStarsTagsEntity(
                id = id,
                tagName = tagName
            )
        }
        // Some properties were missing: use the synthetic constructor so their defaults apply
        val localConstructor: Constructor<NpsStarsTagsEntity> = this.constructorRef
            ?: NpsStarsTagsEntity::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask keeps the bits of missing keys set; for example, JSON with only id gives -2,
        // bit 1 stays set, and tagName takes its declared default.
        return localConstructor.newInstance(
            id,
            tagName,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: NpsStarsTagsEntity?) {
        // A null entity is rejected here; an adapter wrapped with nullSafe writes null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("tagName")
        tagNameAdapter.toJson(writer, value_.tagName)
        writer.endObject()
    }
}
