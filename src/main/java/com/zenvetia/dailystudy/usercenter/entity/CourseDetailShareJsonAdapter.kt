/*
 * Converts CourseDetailShare to and from JSON with Moshi. Both key names are matched by index
 * through a prebuilt options table. Each field is handled by its own adapter, which is fetched
 * from the Moshi instance once, at construction. Reading collects both fields while walking the
 * object and builds the value only after endObject. Writing always emits both keys in a fixed
 * order.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CourseDetailShareJsonAdapter(moshi: Moshi) : JsonAdapter<CourseDetailShare>() {
  private val options: JsonReader.Options = JsonReader.Options.of("teacherInfo", "packageDetail")

  private val teacherInfoAdapter: JsonAdapter<TeacherInfoBean> =
      moshi.adapter(TeacherInfoBean::class.java, emptySet(), "teacherInfo")

  private val packageDetailAdapter: JsonAdapter<PackageDetailBean> =
      moshi.adapter(PackageDetailBean::class.java, emptySet(), "packageDetail")

  override fun fromJson(reader: JsonReader): CourseDetailShare {
    var teacherInfo: TeacherInfoBean? = null
    var packageDetail: PackageDetailBean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for teacherInfo, 1 for packageDetail and -1 for any other key. An
      // explicit JSON null for either key fails at once.
      when (reader.selectName(options)) {
        0 -> teacherInfo =
            teacherInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teacherInfo",
                "teacherInfo", reader)
        1 -> packageDetail = packageDetailAdapter.fromJson(reader) ?: throw
        Util.unexpectedNull("packageDetail", "packageDetail", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails only here, after the whole object has been consumed. If a
    // key repeats, the last value read wins.
    return CourseDetailShare(
        teacherInfo = teacherInfo ?: throw Util.missingProperty("teacherInfo", "teacherInfo", reader),
        packageDetail = packageDetail ?: throw Util.missingProperty("packageDetail", "packageDetail", reader)
    )
  }

  /**
   * A null value is refused instead of being written as JSON null, so callers that need null must
   * wrap this adapter.
   */
  override fun toJson(writer: JsonWriter, value: CourseDetailShare?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("teacherInfo")
    teacherInfoAdapter.toJson(writer, value.teacherInfo)
    writer.name("packageDetail")
    packageDetailAdapter.toJson(writer, value.packageDetail)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CourseDetailShare").append(')')
    }
}
