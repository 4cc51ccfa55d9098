/*
 * Converts MineInfoBean to and from a JSON object keyed by the five counter names. fromJson reads
 * each known key through one shared Int adapter into a nullable local, skips unknown keys, and
 * builds the bean only after the object closes; toJson writes the fields back in declaration
 * order.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MineInfoBeanJsonAdapter(moshi: Moshi) : JsonAdapter<MineInfoBean>() {
    /**
     * Index order here is the contract with the when branches in fromJson: selectName returns 0
     * for attentionNum through 4 for commentNum, or -1 for any other key.
     */
    private val options: JsonReader.Options = 
        JsonReader.Options.of("attentionNum", "fansNum", "thumbsUpNum", "taskNum",
        "commentNum")

    /**
     * One Int adapter serves all five fields; the attentionNum name passed here only labels
     * errors.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "attentionNum")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MineInfoBean").append(')') 
    }

    override fun fromJson(reader: JsonReader): MineInfoBean {
        // Null marks a key not yet seen, so after the loop a missing key can be told apart from a
        // real 0.
        var attentionNum: Int? = null
        var fansNum: Int? = null
        var thumbsUpNum: Int? = null
        var taskNum: Int? = null
        var commentNum: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value; an explicit JSON null for a known key
            // throws at once instead of leaving the field unset.
            when (reader.selectName(options)) {
                0 -> attentionNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attentionNum",
                        "attentionNum", reader)
                1 -> fansNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fansNum",
                        "fansNum", reader)
                2 -> thumbsUpNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbsUpNum",
                        "thumbsUpNum", reader)
                3 -> taskNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskNum",
                        "taskNum", reader)
                4 -> commentNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentNum",
                        "commentNum", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the five keys absent from the object makes construction throw, so partial JSON
        // never yields a bean; e.g. {"fansNum":3} fails on attentionNum first.
        return MineInfoBean(
            attentionNum = attentionNum ?: throw Util.missingProperty("attentionNum", "attentionNum",
                    reader),
            fansNum = fansNum ?: throw Util.missingProperty("fansNum", "fansNum", reader),
            thumbsUpNum = thumbsUpNum ?: throw Util.missingProperty("thumbsUpNum", "thumbsUpNum",
                    reader),
            taskNum = taskNum ?: throw Util.missingProperty("taskNum", "taskNum", reader),
            commentNum = commentNum ?: throw Util.missingProperty("commentNum", "commentNum", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MineInfoBean?) {
        // A null value is refused; callers that need null output must wrap this adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attentionNum")
        intAdapter.toJson(writer, value.attentionNum)
        writer.name("fansNum")
        intAdapter.toJson(writer, value.fansNum)
        writer.name("thumbsUpNum")
        intAdapter.toJson(writer, value.thumbsUpNum)
        writer.name("taskNum")
        intAdapter.toJson(writer, value.taskNum)
        writer.name("commentNum")
        intAdapter.toJson(writer, value.commentNum)
        writer.endObject()
    }
}
