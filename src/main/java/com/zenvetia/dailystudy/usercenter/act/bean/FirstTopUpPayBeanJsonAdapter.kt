/*
 * Converts FirstTopUpPayBean to and from a JSON object with Moshi. fromJson matches each key
 * against a fixed name table, keeps the last value seen for each field and builds the bean once
 * the object closes. toJson writes all nine keys in a fixed order. A single String adapter taken
 * from the Moshi instance serves every field.
 */
package com.zenvetia.dailystudy.usercenter.act.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class FirstTopUpPayBeanJsonAdapter (moshi: Moshi) : JsonAdapter<FirstTopUpPayBean>() {
    /**
     * Key order here sets the indices that selectName returns, from 0 for appId to 8 for
     * partnerId, and the when branches in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "timeStamp", "nonceStr", "packageValue", "signType", "sign", "orderNo", "prepayId", "partnerId")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "appId")

    /**
     * The capacity 39 is the exact length of the result: 21 characters of prefix, 17 of class name
     * and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FirstTopUpPayBean").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FirstTopUpPayBean {
        // Each field starts as null, so a key that is absent from the JSON leaves that property
        // null in the result.
        var appId: String? = null
        var timeStamp: String? = null
        var nonceStr: String? = null
        var packageValue: String? = null
        var signType: String? = null
        var sign: String? = null
        var orderNo: String? = null
        var prepayId: String? = null
        var partnerId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> appId = stringAdapter.fromJson(reader)
                1 -> timeStamp = stringAdapter.fromJson(reader)
                2 -> nonceStr = stringAdapter.fromJson(reader)
                3 -> packageValue = stringAdapter.fromJson(reader)
                4 -> signType = stringAdapter.fromJson(reader)
                5 -> sign = stringAdapter.fromJson(reader)
                6 -> orderNo = stringAdapter.fromJson(reader)
                7 -> prepayId = stringAdapter.fromJson(reader)
                8 -> partnerId = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the next hasNext and
                    // selectName would read the wrong token.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FirstTopUpPayBean(
            appId = appId,
            timeStamp = timeStamp,
            nonceStr = nonceStr,
            packageValue = packageValue,
            signType = signType,
            sign = sign,
            orderNo = orderNo,
            prepayId = prepayId,
            partnerId = partnerId
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, bean: FirstTopUpPayBean?) {
        // Only a null bean is refused here; null fields inside a bean are still written under
        // their keys.
        if (bean == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, bean.appId)
        writer.name("timeStamp")
        stringAdapter.toJson(writer, bean.timeStamp)
        writer.name("nonceStr")
        stringAdapter.toJson(writer, bean.nonceStr)
        writer.name("packageValue")
        stringAdapter.toJson(writer, bean.packageValue)
        writer.name("signType")
        stringAdapter.toJson(writer, bean.signType)
        writer.name("sign")
        stringAdapter.toJson(writer, bean.sign)
        writer.name("orderNo")
        stringAdapter.toJson(writer, bean.orderNo)
        writer.name("prepayId")
        stringAdapter.toJson(writer, bean.prepayId)
        writer.name("partnerId")
        stringAdapter.toJson(writer, bean.partnerId)
        writer.endObject()
    }
}
