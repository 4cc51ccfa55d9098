/*
 * Converts AdTeacherQrBean to and from a JSON object with Moshi. fromJson matches each key against
 * a fixed list of names and stores the value in a local variable, then builds the bean once the
 * object is closed. A key that is missing leaves its field null, and a key that is not in the list
 * is skipped. toJson writes all seven names in a fixed order, using one shared adapter for the Int
 * fields and one for the String fields.
 */
package com.zenvetia.dailystudy.quality.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class AdTeacherQrBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AdTeacherQrBean>() {
    /**
     * The position of each name here is the index that selectName returns. It must match the
     * branches of the when in fromJson, so a reorder has to change both places.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "groupCodeId",
            "groupUser263",
            "groupUserQrCode",
            "groupUserWx",
            "orderNo",
            "toBfUserId",
            "toSdUserId"
        )

    /**
     * Int::class.javaObjectType asks for boxed Integer, which lets the field values be null. This
     * one adapter serves groupCodeId, toBfUserId and toSdUserId.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "groupCodeId")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet<Annotation>(),
            "groupUser263"
        )


    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AdTeacherQrBean {
        // Every local starts as null, so a key absent from the JSON gives a null property instead
        // of an error.
        var groupCodeId: Int? = null
        var groupUser263: String? = null
        var groupUserQrCode: String? = null
        var groupUserWx: String? = null
        var orderNo: String? = null
        var toBfUserId: Int? = null
        var toSdUserId: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching option, or -1 when the name is not in
            // the list.
            when (reader.selectName(options)) {
                0 -> groupCodeId = intAdapter.fromJson(reader)
                1 -> groupUser263 = stringAdapter.fromJson(reader)
                2 ->groupUserQrCode = stringAdapter.fromJson(reader)
                3 ->groupUserWx = stringAdapter.fromJson(reader)
                4 ->orderNo = stringAdapter.fromJson(reader)
                5 ->toBfUserId = intAdapter.fromJson(reader)
                6 ->toSdUserId = intAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AdTeacherQrBean(
            groupCodeId,
            groupUser263,
            groupUserQrCode,
            groupUserWx,
            orderNo,
            toBfUserId,
            toSdUserId
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: AdTeacherQrBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Each name is written even when its value is null. Whether a null entry appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("groupCodeId")
        intAdapter.toJson(writer, value.groupCodeId)

        writer.name("groupUser263")
        stringAdapter.toJson(writer, value.groupUser263)

        writer.name("groupUserQrCode")
        stringAdapter.toJson(writer, value.groupUserQrCode)

        writer.name("groupUserWx")
        stringAdapter.toJson(writer, value.groupUserWx)

        writer.name("orderNo")
        stringAdapter.toJson(writer, value.orderNo)

        writer.name("toBfUserId")
        intAdapter.toJson(writer, value.toBfUserId)

        writer.name("toSdUserId")
        intAdapter.toJson(writer, value.toSdUserId)
        writer.endObject()

    }

    override fun toString(): String {
        // 37 is only the initial capacity of the builder. The resulting text is
        // "GeneratedJsonAdapter(AdTeacherQrBean)".
        return buildString(37) { append("GeneratedJsonAdapter(").append("AdTeacherQrBean").append(')') }
    }
}
