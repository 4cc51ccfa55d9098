/*
 * Converts between JSON objects and LivePlay with Moshi, reading 44 named keys and writing the
 * same 44 back. fromJson fills one local per key, then builds LivePlay in one of two ways: through
 * the direct constructor, or, when some keys with defaults were absent, through a reflectively
 * found constructor. That second constructor also takes two bit masks saying which arguments to
 * replace with their declared defaults. The options list, the when branches, the mask bits and the
 * reflective parameter list all follow LivePlay's constructor order and must change together.
 * toJson writes every property except the CountDownTimer one, so that value never travels through
 * JSON.
 */
package com.zenvetia.dailystudy.learn.entity

import android.os.CountDownTimer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LivePlayJsonAdapter(moshi: Moshi) : JsonAdapter<LivePlay>() {
    /**
     * The position of a key here is the index selectName returns, so the when branches in fromJson
     * depend on this order; inserting a key mid-list shifts every later branch.
     */
    private val options: Options =
        JsonReader.Options.of(
            "id",
            "chapter",
            "courseName",
            "courseType",
            "liveId",
            "liveType",
            "videoSource",
            "isData",
            "unlockMode",
            "courseStartDate",
            "startTimeStamp",
            "lecturerId",
            "lecturerName",
            "photoUrl",
            "taskType",
            "taskDetail",
            "lastStudyTime",
            "playSeconds",
            "systemTime",
            "brandId",
            "lastStudyRecord",
            "locked",
            "isEvaluate",
            "paused",
            "overDue",
            "freezing",
            "taskId",
            "packageClassName",
            "typeName",
            "videoDownloadStatus",
            "liveRoomStatus",
            "isLock",
            "classId",
            "finishTime",
            "skuId",
            "packageId",
            "className",
            "countDown",
            "freezingDate",
            "freezingOperationDate",
            "roundId",
            "platformType",
            "videoSourcePro",
            "classType"
        )

    /**
     * One adapter per boxed type serves every field of that type, and the last argument only names
     * a field in lookup error messages; these boxed adapters turn a JSON null into a Kotlin null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "id"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "courseName"
    )

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "startTimeStamp"
    )

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "lastStudyTime"
    )

    private val courseStatusBeanAdapter: JsonAdapter<CourseStatusBean?> = moshi.adapter(
        CourseStatusBean::class.java
        , emptySet(), "liveRoomStatus"
    )

    /**
     * Looked up for the primitive int type, unlike intAdapter, because classType is a non-null
     * Int; a JSON null for it ends in an exception rather than a null value.
     */
    private val classTypeAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "classType")

    /**
     * Caches the synthetic default-argument constructor after its first reflective lookup, so
     * later calls skip getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<LivePlay>? = null

    /**
     * Reads one JSON object; an absent key leaves its nullable local at null, or, for keys that
     * clear a mask bit, lets LivePlay's declared default apply instead.
     */
    override fun fromJson(reader: JsonReader): LivePlay {
        var id: Int? = null
        var chapter: Int? = null
        var courseName: String? = null
        var courseType: Int? = null
        var liveId: Int? = null
        var liveType: Int? = null
        var videoSource: String? = null
        var isData: Int? = null
        var unlockMode: Int? = null
        var courseStartDate: String? = null
        var startTimeStamp: Long? = null
        var lecturerId: Int? = null
        var lecturerName: String? = null
        var photoUrl: String? = null
        var taskType: Int? = null
        var taskDetail: String? = null
        var lastStudyTime: Boolean? = null
        var playSeconds: Int? = null
        var systemTime: Long? = null
        var brandId: Int? = null
        var lastStudyRecord: Boolean? = null
        var locked: Boolean? = null
        var isEvaluate: Boolean? = null
        var paused: Boolean? = null
        var overDue: Boolean? = null
        var freezing: Boolean? = null
        var taskId: Int? = null
        var packageClassName: String? = null
        var typeName: String? = null
        var videoDownloadStatus: Int? = null
        var liveRoomStatus: CourseStatusBean? = null
        var isLock: Boolean? = null
        var classId: String? = null
        var finishTime: Int? = null
        var skuId: Int? = null
        var packageId: Int? = null
        var className: String? = null
        var countDown: Int? = null
        var freezingDate: String? = null
        var freezingOperationDate: String? = null
        var roundId: Int? = null
        var platformType: String? = null
        var videoSourcePro: Int? = null
        var classType = 0
        // Each bit left at 1 asks the synthetic constructor to use a parameter's declared default:
        // bit n of mask0 stands for constructor parameter n, bit n of mask1 for parameter 32 + n.
        // A branch clears its bit once its key is read, even when the value is JSON null, so an
        // explicit null replaces the default.
        var mask0 = -1
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one; keys may arrive
            // in any order.
            when (reader.selectName(options)) {
                0 -> id = intAdapter!!.fromJson(reader)
                1 -> chapter = intAdapter.fromJson(reader)
                2 -> courseName = stringAdapter!!.fromJson(reader)
                3 -> courseType = intAdapter.fromJson(reader)
                4 -> liveId = intAdapter.fromJson(reader)
                5 -> liveType = intAdapter.fromJson(reader)
                6 -> videoSource = stringAdapter!!.fromJson(reader)
                7 -> isData = intAdapter.fromJson(reader)
                8 -> unlockMode = intAdapter.fromJson(reader)
                9 -> courseStartDate = stringAdapter!!.fromJson(reader)
                10 -> startTimeStamp = longAdapter!!.fromJson(reader)
                11 -> lecturerId = intAdapter.fromJson(reader)
                12 -> lecturerName = stringAdapter!!.fromJson(reader)
                13 -> photoUrl = stringAdapter.fromJson(reader)
                14 -> taskType = intAdapter.fromJson(reader)
                15 -> taskDetail = stringAdapter.fromJson(reader)
                16 -> lastStudyTime = booleanAdapter!!.fromJson(reader)
                17 -> playSeconds = intAdapter.fromJson(reader)
                18 -> systemTime = longAdapter!!.fromJson(reader)
                19 -> brandId = intAdapter.fromJson(reader)
                20 -> lastStudyRecord = booleanAdapter!!.fromJson(reader)
                21 -> locked = booleanAdapter.fromJson(reader)
                22 -> isEvaluate = booleanAdapter.fromJson(reader)
                23 -> {
                    paused = booleanAdapter.fromJson(reader)
                    // Bit 23 (0x800000) matches paused's position as constructor parameter 23,
                    // counting id as 0.
                    mask0 = mask0 and -0x800001
                }
                24 -> {
                    overDue = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and -0x1000001
                }
                25 -> {
                    freezing = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and -0x2000001
                }
                26 -> taskId = intAdapter.fromJson(reader)
                27 -> packageClassName = stringAdapter.fromJson(reader)
                28 -> typeName = stringAdapter.fromJson(reader)
                29 -> videoDownloadStatus = intAdapter.fromJson(reader)
                30 -> {
                    liveRoomStatus = courseStatusBeanAdapter.fromJson(reader)
                    // 0x40000000 is bit 30, the position of liveRoomStatus; the keys between
                    // freezing and this one clear no bit.
                    mask0 = mask0 and -0x40000001
                }
                31 -> isLock = booleanAdapter.fromJson(reader)
                32 -> {
                    classId = stringAdapter.fromJson(reader)
                    // mask1 restarts at bit 0 for classId, which is constructor parameter 32.
                    mask1 = mask1 and -0x2
                }
                33 -> {
                    finishTime = intAdapter.fromJson(reader)
                    mask1 = mask1 and -0x3
                }
                34 -> {
                    skuId = intAdapter.fromJson(reader)
                    mask1 = mask1 and -0x5
                }
                35 -> {
                    packageId = intAdapter.fromJson(reader)
                    mask1 = mask1 and -0x9
                }
                36 -> {
                    className = stringAdapter.fromJson(reader)
                    mask1 = mask1 and -0x11
                }
                37 -> {
                    countDown = intAdapter.fromJson(reader)
                    mask1 = mask1 and -0x21
                }
                38 -> {
                    freezingDate = stringAdapter.fromJson(reader)
                    mask1 = mask1 and -0x41
                }
                39 -> {
                    freezingOperationDate = stringAdapter.fromJson(reader)
                    mask1 = mask1 and -0x81
                }
                40 -> {
                    roundId = intAdapter.fromJson(reader)
                    // Bit 8 is skipped because parameter 40 is the CountDownTimer, which has no
                    // JSON key; roundId therefore clears bit 9 (0x200).
                    mask1 = mask1 and -0x201
                }
                41 -> {
                    platformType = stringAdapter.fromJson(reader)
                    mask1 = mask1 and -0x401
                }
                42 -> {
                    videoSourcePro = intAdapter.fromJson(reader)
                    mask1 = mask1 and -0x801
                }
                43 -> {
                    // An absent classType leaves bit 12 set, so the local 0 is ignored in favour
                    // of the declared default, but a JSON null is rejected with an exception.
                    classType = classTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("classType", "classType", reader)
                    mask1 = mask1 and -0x1001
                }
                -1 -> {
                    // Names not in options give -1; both the name and its whole value, nested or
                    // not, are consumed so the loop stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -0x43800001 is mask0 with only bits 23, 24, 25 and 30 cleared, and -0x1f00 is mask1 with
        // bits 0 to 7 and 9 to 12 cleared and bit 8 still set; both match only when all 16 keys
        // with mask bits were present. Example: a payload without roundId leaves bit 9 set, mask1
        // becomes -0x1d00, and the reflective path below is taken.
        if (mask0 == -0x43800001 && mask1 == -0x1f00) {
            // the CountDownTimer parameter is left at its default value
            val resultN1 = LivePlay(
                id, chapter, courseName, courseType, liveId, liveType, videoSource, isData,
                unlockMode,
                courseStartDate, startTimeStamp, lecturerId, lecturerName, photoUrl, taskType,
                taskDetail, lastStudyTime, playSeconds, systemTime, brandId, lastStudyRecord,
                locked,
                isEvaluate, paused, overDue, freezing, taskId, packageClassName, typeName,
                videoDownloadStatus, liveRoomStatus, isLock, classId, finishTime, skuId, packageId,
                className, countDown, freezingDate, freezingOperationDate, roundId = roundId,
                platformType = platformType,
                videoSourcePro = videoSourcePro, classType = classType
            )
            @Suppress("USELESS_CAST")
            return resultN1 as LivePlay
        }
        // Otherwise the synthetic constructor is looked up once and cached; concurrent first calls
        // may each do the lookup, and the volatile field makes the stored reference visible to
        // other threads.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The types must match LivePlay's parameters one for one: boxed types for the nullable
            // properties and primitive int for classType. After them come two int masks, because
            // 45 parameters need more than 32 bits, and then the marker class. Any change to
            // LivePlay's constructor must be mirrored here and in the newInstance call below.
            @Suppress("UNCHECKED_CAST")
            localConstructor = LivePlay::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, String::class.java,
                Long::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java,
                Int::class.javaObjectType, String::class.java,
                Boolean::class.javaObjectType, Int::class.javaObjectType,
                Long::class.javaObjectType, Int::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Int::class.javaObjectType, String::class.java,
                String::class.java, Int::class.javaObjectType,
                CourseStatusBean::class.java, Boolean::class.javaObjectType,
                String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java,
                CountDownTimer::class.java, Int::class.javaObjectType,
                String::class.java, Int::class.javaObjectType,
                Int::class.java, Int::class.java,
                Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // The null at the CountDownTimer position is replaced by its default because bit 8 of
        // mask1 is never cleared; the final null fills the marker slot.
        val resultN = localConstructor.newInstance(
            id, chapter, courseName, courseType, liveId, liveType, videoSource, isData,
            unlockMode,
            courseStartDate, startTimeStamp, lecturerId, lecturerName, photoUrl, taskType,
            taskDetail, lastStudyTime, playSeconds, systemTime, brandId, lastStudyRecord,
            locked,
            isEvaluate, paused, overDue, freezing, taskId, packageClassName, typeName,
            videoDownloadStatus, liveRoomStatus, isLock, classId, finishTime, skuId, packageId,
            className, countDown, freezingDate, freezingOperationDate, null, roundId,
            platformType,
            videoSourcePro, classType, mask0, mask1, null
        )
        return resultN
    }

    /**
     * Writes the keys in the same order as options, handing nulls to the nullable adapters; a null
     * LivePlay throws, so callers that need null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: LivePlay?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("chapter")
        intAdapter.toJson(writer, value.chapter)
        writer.name("courseName")
        stringAdapter.toJson(writer, value.courseName)
        writer.name("courseType")
        intAdapter.toJson(writer, value.courseType)
        writer.name("liveId")
        intAdapter.toJson(writer, value.liveId)
        writer.name("liveType")
        intAdapter.toJson(writer, value.liveType)
        writer.name("videoSource")
        stringAdapter.toJson(writer, value.videoSource)
        writer.name("isData")
        intAdapter.toJson(writer, value.isData)
        writer.name("unlockMode")
        intAdapter.toJson(writer, value.unlockMode)
        writer.name("courseStartDate")
        stringAdapter.toJson(writer, value.courseStartDate)
        writer.name("startTimeStamp")
        longAdapter.toJson(writer, value.startTimeStamp)
        writer.name("lecturerId")
        intAdapter.toJson(writer, value.lecturerId)
        writer.name("lecturerName")
        stringAdapter.toJson(writer, value.lecturerName)
        writer.name("photoUrl")
        stringAdapter.toJson(writer, value.photoUrl)
        writer.name("taskType")
        intAdapter.toJson(writer, value.taskType)
        writer.name("taskDetail")
        stringAdapter.toJson(writer, value.taskDetail)
        writer.name("lastStudyTime")
        booleanAdapter!!.toJson(writer, value.lastStudyTime)
        writer.name("playSeconds")
        intAdapter.toJson(writer, value.playSeconds)
        writer.name("systemTime")
        longAdapter.toJson(writer, value.systemTime)
        writer.name("brandId")
        intAdapter.toJson(writer, value.brandId)
        writer.name("lastStudyRecord")
        booleanAdapter.toJson(writer, value.lastStudyRecord)
        writer.name("locked")
        booleanAdapter.toJson(writer, value.locked)
        writer.name("isEvaluate")
        booleanAdapter.toJson(writer, value.isEvaluate)
        writer.name("paused")
        booleanAdapter.toJson(writer, value.paused)
        writer.name("overDue")
        booleanAdapter.toJson(writer, value.overDue)
        writer.name("freezing")
        booleanAdapter.toJson(writer, value.freezing)
        writer.name("taskId")
        intAdapter.toJson(writer, value.taskId)
        writer.name("packageClassName")
        stringAdapter.toJson(writer, value.packageClassName)
        writer.name("typeName")
        stringAdapter.toJson(writer, value.typeName)
        writer.name("videoDownloadStatus")
        intAdapter.toJson(writer, value.videoDownloadStatus)
        writer.name("liveRoomStatus")
        courseStatusBeanAdapter.toJson(writer, value.liveRoomStatus)
        writer.name("isLock")
        booleanAdapter.toJson(writer, value.isLock)
        writer.name("classId")
        stringAdapter.toJson(writer, value.classId)
        writer.name("finishTime")
        intAdapter.toJson(writer, value.finishTime)
        writer.name("skuId")
        intAdapter.toJson(writer, value.skuId)
        writer.name("packageId")
        intAdapter.toJson(writer, value.packageId)
        writer.name("className")
        stringAdapter.toJson(writer, value.className)
        writer.name("countDown")
        intAdapter.toJson(writer, value.countDown)
        writer.name("freezingDate")
        stringAdapter.toJson(writer, value.freezingDate)
        writer.name("freezingOperationDate")
        stringAdapter.toJson(writer, value.freezingOperationDate)
        writer.name("roundId")
        intAdapter.toJson(writer, value.roundId)
        writer.name("platformType")
        stringAdapter.toJson(writer, value.platformType)
        writer.name("videoSourcePro")
        intAdapter.toJson(writer, value.videoSourcePro)
        writer.name("classType")
        classTypeAdapter.toJson(writer, value.classType)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, with no field values.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(LivePlay)"
    }
}
