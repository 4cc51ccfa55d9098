/*
 * Converts RecommendCourseItemDataObject to and from JSON with Moshi, delegating each field to a
 * shared nullable String, Long or Int adapter. fromJson matches keys through a prebuilt options
 * table whose index order drives the when branches. It collects the values into locals and builds
 * the object once the JSON object ends. toJson writes all fourteen keys in declaration order.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecommendCourseItemDataObjectJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendCourseItemDataObject>() {

    /**
     * The position of a name in this list is what selectName returns, so any reordering must be
     * matched in the when branches of fromJson.
     */
    private val options = JsonReader.Options.of("appId", "chainUrl", "countDownMis", "courseCategory", "courseName", "coverPic", "createTime", "evaluate", "id", "signUpCount", "skuId", "skuName", "star", "tags")

    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "appId")

    /**
     * javaObjectType requests the boxed type, so a JSON null decodes to a Kotlin null instead of
     * failing.
     */
    private val longAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "countDownMis")

    private val integerAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "id")

    /**
     * Any key absent from the JSON leaves its field null. Because the constructor runs here,
     * countStartTime is stamped at decode time.
     */
    override fun fromJson(reader: JsonReader): RecommendCourseItemDataObject {
        var appId: String? = null
        var chainUrl: String? = null
        var countDownMis: Long? = null
        var courseCategory: String? = null
        var courseName: String? = null
        var coverPic: String? = null
        var createTime: Long? = null
        var evaluate: String? = null
        var id: Int? = null
        var signUpCount: Int? = null
        var skuId: Int? = null
        var skuName: String? = null
        var star: Int? = null
        var tags: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched option index, or -1 for a name not in options.
            when (reader.selectName(options)) {
                0 -> appId = stringAdapter.fromJson(reader)
                1 -> chainUrl = stringAdapter.fromJson(reader)
                2 -> countDownMis = longAdapter.fromJson(reader)
                3 -> courseCategory = stringAdapter.fromJson(reader)
                4 -> courseName = stringAdapter.fromJson(reader)
                5 -> coverPic = stringAdapter.fromJson(reader)
                6 -> createTime = longAdapter.fromJson(reader)
                7 -> evaluate = stringAdapter.fromJson(reader)
                8 -> id = integerAdapter.fromJson(reader)
                9 -> signUpCount = integerAdapter.fromJson(reader)
                10 -> skuId = integerAdapter.fromJson(reader)
                11 -> skuName = stringAdapter.fromJson(reader)
                12 -> star = integerAdapter.fromJson(reader)
                13 -> tags = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects or arrays, so
                    // parsing resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RecommendCourseItemDataObject(
            appId = appId,
            chainUrl = chainUrl,
            countDownMis = countDownMis,
            courseCategory = courseCategory,
            courseName = courseName,
            coverPic = coverPic,
            createTime = createTime,
            evaluate = evaluate,
            id = id,
            signUpCount = signUpCount,
            skuId = skuId,
            skuName = skuName,
            star = star,
            tags = tags
        )
    }

    /**
     * Calls name() for every key. For null values, Moshi's writer drops the pair unless
     * serializeNulls is set.
     */
    override fun toJson(writer: JsonWriter, value_: RecommendCourseItemDataObject?) {
        // A null root value is rejected rather than written as JSON null. Wrapping the adapter
        // with nullSafe() handles that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("chainUrl")
        stringAdapter.toJson(writer, value_.chainUrl)
        writer.name("countDownMis")
        longAdapter.toJson(writer, value_.countDownMis)
        writer.name("courseCategory")
        stringAdapter.toJson(writer, value_.courseCategory)
        writer.name("courseName")
        stringAdapter.toJson(writer, value_.courseName)
        writer.name("coverPic")
        stringAdapter.toJson(writer, value_.coverPic)
        writer.name("createTime")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("evaluate")
        stringAdapter.toJson(writer, value_.evaluate)
        writer.name("id")
        integerAdapter.toJson(writer, value_.id)
        writer.name("signUpCount")
        integerAdapter.toJson(writer, value_.signUpCount)
        writer.name("skuId")
        integerAdapter.toJson(writer, value_.skuId)
        writer.name("skuName")
        stringAdapter.toJson(writer, value_.skuName)
        writer.name("star")
        integerAdapter.toJson(writer, value_.star)
        writer.name("tags")
        stringAdapter.toJson(writer, value_.tags)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "RecommendCourseItemDataObject" + ")"
    }
}
