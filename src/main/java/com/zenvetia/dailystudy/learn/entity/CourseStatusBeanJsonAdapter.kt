/*
 * Converts CourseStatusBean to and from JSON objects for Moshi, which finds this adapter by its
 * class name because the bean asks for a generated adapter. Three delegate adapters, one per value
 * type, are built once from the Moshi instance and shared by every field of that type. fromJson
 * matches keys against a fixed options table by index, so the table order and the when branches
 * must stay aligned, while toJson writes the same eleven keys in the same order.
 */
package com.zenvetia.dailystudy.learn.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CourseStatusBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CourseStatusBean>() {

  /**
   * The position of each name here is its branch number in fromJson, so inserting a name in the
   * middle would shift every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "liveEndTime", "liveEndTimeNum",
      "liveStartTime", "liveStartTimeNum", "roomId", "roomStatus", "statusDesc",
      "teachUnitId", "thirdRoomStatus", "videoId")

  /**
   * The boxed Integer type lets this delegate carry null, and it serves all four Int? fields.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      kotlin.collections.emptySet(), "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
      "liveEndTime")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      kotlin.collections.emptySet(), "liveEndTimeNum")

  override fun toString(): String = "GeneratedJsonAdapter(" + "CourseStatusBean" + ')'

  override fun fromJson(reader: JsonReader): CourseStatusBean {
    // Every field starts as null, so a key missing from the JSON leaves that property null instead
    // of failing.
    var id: Int? = null
    var liveEndTime: String? = null
    var liveEndTimeNum: Long? = null
    var liveStartTime: String? = null
    var liveStartTimeNum: Long? = null
    var roomId: String? = null
    var roomStatus: Int? = null
    var statusDesc: String? = null
    var teachUnitId: String? = null
    var thirdRoomStatus: Int? = null
    var videoId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped, both name and value, so extra keys in the input do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
        // If a key repeats, the later value overwrites the earlier one.
        0 -> id = integerAdapter.fromJson(reader)
        1 -> liveEndTime = stringAdapter.fromJson(reader)
        2 -> liveEndTimeNum = longAdapter.fromJson(reader)
        3 -> liveStartTime = stringAdapter.fromJson(reader)
        4 -> liveStartTimeNum = longAdapter.fromJson(reader)
        5 -> roomId = stringAdapter.fromJson(reader)
        6 -> roomStatus = integerAdapter.fromJson(reader)
        7 -> statusDesc = stringAdapter.fromJson(reader)
        8 -> teachUnitId = stringAdapter.fromJson(reader)
        9 -> thirdRoomStatus = integerAdapter.fromJson(reader)
        10 -> videoId = integerAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Named arguments keep this call correct even if the bean's parameter order changes.
    return CourseStatusBean(
        id = id,
        liveEndTime = liveEndTime,
        liveEndTimeNum = liveEndTimeNum,
        liveStartTime = liveStartTime,
        liveStartTimeNum = liveStartTimeNum,
        roomId = roomId,
        roomStatus = roomStatus,
        statusDesc = statusDesc,
        teachUnitId = teachUnitId,
        thirdRoomStatus = thirdRoomStatus,
        videoId = videoId
    )
  }

  override fun toJson(writer: JsonWriter, value: CourseStatusBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the options-table order, each followed by its delegate's output for that
    // property.
    writer.beginObject()
    writer.name("id")
    integerAdapter.toJson(writer, value.id)
    writer.name("liveEndTime")
    stringAdapter.toJson(writer, value.liveEndTime)
    writer.name("liveEndTimeNum")
    longAdapter.toJson(writer, value.liveEndTimeNum)
    writer.name("liveStartTime")
    stringAdapter.toJson(writer, value.liveStartTime)
    writer.name("liveStartTimeNum")
    longAdapter.toJson(writer, value.liveStartTimeNum)
    writer.name("roomId")
    stringAdapter.toJson(writer, value.roomId)
    writer.name("roomStatus")
    integerAdapter.toJson(writer, value.roomStatus)
    writer.name("statusDesc")
    stringAdapter.toJson(writer, value.statusDesc)
    writer.name("teachUnitId")
    stringAdapter.toJson(writer, value.teachUnitId)
    writer.name("thirdRoomStatus")
    integerAdapter.toJson(writer, value.thirdRoomStatus)
    writer.name("videoId")
    integerAdapter.toJson(writer, value.videoId)
    writer.endObject()
  }
}
