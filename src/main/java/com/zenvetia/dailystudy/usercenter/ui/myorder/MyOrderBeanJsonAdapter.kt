/*
 * Converts MyOrderBean to and from JSON with Moshi by hand, using a fixed table of 27 key names
 * and one adapter for each value type, in nullable and non-null forms. fromJson collects values
 * into locals while it scans the object, then builds the bean, failing when a required field was
 * absent or null. diffTimeToServer is set after construction rather than through the constructor.
 * toJson writes the same keys in the same order. The adapter fields are created once from the
 * Moshi instance passed in, so one instance of this class serves any number of objects.
 */
package com.zenvetia.dailystudy.usercenter.ui.myorder

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MyOrderBeanJsonAdapter(moshi: Moshi) : JsonAdapter<MyOrderBean>() {

    /**
     * A name's position in this list is the index that selectName returns, so the order must match
     * the when branches in fromJson; for example, "orderId" is index 12 and "diffTimeToServer" is
     * index 26, and moving one name without its branch would store values in the wrong field.
     */
    private val options = JsonReader.Options.of(
            "orderSource",
            "saasOrderDetailUrl",
            "classId",
            "liveId",
            "couponAmount",
            "createTime",
            "currentTime",
            "expireTime",
            "expireTimeDt",
            "itemName",
            "itemNo",
            "orderDetailNo",
            "orderId",
            "orderNumber",
            "orderStatus",
            "orderStatusName",
            "orderType",
            "orderTypeLabel",
            "subOrderNo",
            "paidAmount",
            "paidTime",
            "pictureUrl",
            "totalAmount",
            "courseId",
            "courseType",
            "currency",
            "diffTimeToServer")

    /**
     * The last argument is only a label that Moshi uses in lookup error messages; this one adapter
     * serves every nullable String field, not only orderSource.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "orderSource")

    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
            "classId")

    private val nullableDoubleAdapter = moshi.adapter<Double?>(Double::class.javaObjectType,
            emptySet(), "couponAmount")

    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(),
            "createTime")

    /**
     * From here on the adapters are non-null, built from primitive classes for the numbers:
     * intAdapter serves orderId and orderType, stringAdapter serves orderNumber, orderStatus and
     * orderTypeLabel, doubleAdapter serves paidAmount, and longAdapter serves diffTimeToServer.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
            "orderId")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "orderNumber")

    private val doubleAdapter = moshi.adapter<Double>(Double::class.javaPrimitiveType, emptySet(),
            "paidAmount")

    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(),
            "diffTimeToServer")

    /**
     * Expects the reader to be at the start of a JSON object and leaves it just past the closing
     * brace; any key may be missing or repeated, and keys may come in any order.
     */
    override fun fromJson(reader: JsonReader): MyOrderBean {
        reader.beginObject()
        // Every local starts as null, so after the loop null means the key was absent or, for
        // optional fields, explicitly null; a key seen twice keeps its last value, e.g.
        // "orderId":1 followed by "orderId":5 yields 5.
        var orderSource: String? = null
        var saasOrderDetailUrl: String? = null
        var classId: Int? = null
        var liveId: Int? = null
        var couponAmount: Double? = null
        var createTime: Long? = null
        var currentTime: Long? = null
        var expireTime: Long? = null
        var expireTimeDt: Long? = null
        var itemName: String? = null
        var itemNo: String? = null
        var orderDetailNo: String? = null
        var orderId: Int? = null
        var orderNumber: String? = null
        var orderStatus: String? = null
        var orderStatusName: String? = null
        var orderType: Int? = null
        var orderTypeLabel: String? = null
        var subOrderNo: String? = null
        var paidAmount: Double? = null
        var paidTime: Long? = null
        var pictureUrl: String? = null
        var totalAmount: Double? = null
        var courseId: String? = null
        var courseType: Int? = null
        var currency: String? = null
        var diffTimeToServer: Long? = null
        while (reader.hasNext()) {
            // A key not in options gives -1 and is handled by the last branch.
            when (reader.selectName(options)) {
                0 -> orderSource = nullableStringAdapter.fromJson(reader)
                1 -> saasOrderDetailUrl = nullableStringAdapter.fromJson(reader)
                2 -> classId = nullableIntAdapter.fromJson(reader)
                3 -> liveId = nullableIntAdapter.fromJson(reader)
                4 -> couponAmount = nullableDoubleAdapter.fromJson(reader)
                5 -> createTime = nullableLongAdapter.fromJson(reader)
                6 -> currentTime = nullableLongAdapter.fromJson(reader)
                7 -> expireTime = nullableLongAdapter.fromJson(reader)
                8 -> expireTimeDt = nullableLongAdapter.fromJson(reader)
                9 -> itemName = nullableStringAdapter.fromJson(reader)
                10 -> itemNo = nullableStringAdapter.fromJson(reader)
                11 -> orderDetailNo = nullableStringAdapter.fromJson(reader)
                // For the seven keys read with non-null adapters, an explicit JSON null fails the
                // parse at once instead of leaving the local null; a key that is simply absent is
                // caught later, when the bean is built.
                12 -> {
                    orderId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
                            "orderId", reader)
                }
                13 -> {
                    orderNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "orderNumber", "orderNumber", reader)
                }
                14 -> {
                    orderStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "orderStatus", "orderStatus", reader)
                }
                15 -> orderStatusName = nullableStringAdapter.fromJson(reader)
                16 -> {
                    orderType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "orderType", "orderType", reader)
                }
                17 -> {
                    orderTypeLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "orderTypeLabel", "orderTypeLabel", reader)
                }
                18 -> subOrderNo = nullableStringAdapter.fromJson(reader)
                19 -> {
                    paidAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "paidAmount", "paidAmount", reader)
                }
                20 -> paidTime = nullableLongAdapter.fromJson(reader)
                21 -> pictureUrl = nullableStringAdapter.fromJson(reader)
                22 -> totalAmount = nullableDoubleAdapter.fromJson(reader)
                23 -> courseId = nullableStringAdapter.fromJson(reader)
                24 -> courseType = nullableIntAdapter.fromJson(reader)
                25 -> currency = nullableStringAdapter.fromJson(reader)
                26 -> {
                    diffTimeToServer = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "diffTimeToServer", "diffTimeToServer", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so the name is skipped first
                    // and then its whole value, including any nested object or array, e.g. an
                    // extra key "remark" and its contents are discarded.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Optional fields pass through as read, possibly null, while the six required constructor
        // arguments throw missingProperty when their key never appeared; an object lacking only
        // "paidAmount" fails here even though every other key was read.
        return MyOrderBean(
                orderSource = orderSource,
                saasOrderDetailUrl = saasOrderDetailUrl,
                classId = classId,
                liveId = liveId,
                couponAmount = couponAmount,
                createTime = createTime,
                currentTime = currentTime,
                expireTime = expireTime,
                expireTimeDt = expireTimeDt,
                itemName = itemName,
                itemNo = itemNo,
                orderDetailNo = orderDetailNo,
                orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
                orderNumber = orderNumber
                    ?: throw Util.missingProperty("orderNumber", "orderNumber", reader),
                orderStatus = orderStatus
                    ?: throw Util.missingProperty("orderStatus", "orderStatus", reader),
                orderStatusName = orderStatusName,
                orderType = orderType
                        ?: throw Util.missingProperty("orderType", "orderType", reader),
                orderTypeLabel = orderTypeLabel
                    ?: throw Util.missingProperty("orderTypeLabel", "orderTypeLabel", reader),
                subOrderNo = subOrderNo,
                paidAmount = paidAmount
                    ?: throw Util.missingProperty("paidAmount", "paidAmount", reader),
                paidTime = paidTime,
                pictureUrl = pictureUrl,
                totalAmount = totalAmount,
                courseId = courseId,
                courseType = courseType,
                currency = currency).apply {
            // diffTimeToServer is not a constructor argument, so it is assigned afterwards; when
            // the key was absent the bean keeps the value its own initializer gave it, so unlike
            // the other non-null fields a missing key is not an error.
            this.diffTimeToServer = diffTimeToServer ?: this.diffTimeToServer
        }
    }

    /**
     * Handles only a non-null bean; wrapping the adapter in nullSafe() deals with a null bean
     * before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value_: MyOrderBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 27 keys are written in the order of options; for a null optional value a name and a
        // null value are written, and whether the key then appears in the output depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("orderSource")
        nullableStringAdapter.toJson(writer, value_.orderSource)
        writer.name("saasOrderDetailUrl")
        nullableStringAdapter.toJson(writer, value_.saasOrderDetailUrl)
        writer.name("classId")
        nullableIntAdapter.toJson(writer, value_.classId)
        writer.name("liveId")
        nullableIntAdapter.toJson(writer, value_.liveId)
        writer.name("couponAmount")
        nullableDoubleAdapter.toJson(writer, value_.couponAmount)
        writer.name("createTime")
        nullableLongAdapter.toJson(writer, value_.createTime)
        writer.name("currentTime")
        nullableLongAdapter.toJson(writer, value_.currentTime)
        writer.name("expireTime")
        nullableLongAdapter.toJson(writer, value_.expireTime)
        writer.name("expireTimeDt")
        nullableLongAdapter.toJson(writer, value_.expireTimeDt)
        writer.name("itemName")
        nullableStringAdapter.toJson(writer, value_.itemName)
        writer.name("itemNo")
        nullableStringAdapter.toJson(writer, value_.itemNo)
        writer.name("orderDetailNo")
        nullableStringAdapter.toJson(writer, value_.orderDetailNo)
        writer.name("orderId")
        intAdapter.toJson(writer, value_.orderId)
        writer.name("orderNumber")
        stringAdapter.toJson(writer, value_.orderNumber)
        writer.name("orderStatus")
        stringAdapter.toJson(writer, value_.orderStatus)
        writer.name("orderStatusName")
        nullableStringAdapter.toJson(writer, value_.orderStatusName)
        writer.name("orderType")
        intAdapter.toJson(writer, value_.orderType)
        writer.name("orderTypeLabel")
        stringAdapter.toJson(writer, value_.orderTypeLabel)
        writer.name("subOrderNo")
        nullableStringAdapter.toJson(writer, value_.subOrderNo)
        writer.name("paidAmount")
        doubleAdapter.toJson(writer, value_.paidAmount)
        writer.name("paidTime")
        nullableLongAdapter.toJson(writer, value_.paidTime)
        writer.name("pictureUrl")
        nullableStringAdapter.toJson(writer, value_.pictureUrl)
        writer.name("totalAmount")
        nullableDoubleAdapter.toJson(writer, value_.totalAmount)
        writer.name("courseId")
        nullableStringAdapter.toJson(writer, value_.courseId)
        writer.name("courseType")
        nullableIntAdapter.toJson(writer, value_.courseType)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.name("diffTimeToServer")
        longAdapter.toJson(writer, value_.diffTimeToServer)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 33 is exactly the length of "GeneratedJsonAdapter(MyOrderBean)": 21
        // characters for the prefix, 11 for the class name and 1 for the closing parenthesis.
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("MyOrderBean")
                .append(')').toString()
    }
}
