/*
 * Lists the kinds of post; each constant passes its own name as code, which isn't kept as a
 * property.
 */
package com.zenvetia.calligraphy.ui.bbs.send

enum class PostType(
    code: String,
) {
    TOPIC_TYPE("TOPIC_TYPE"),
    ASK_TYPE("ASK_TYPE"),
    NOTE_TYPE("NOTE_TYPE"),
    INFO_TYPE("INFO_TYPE"),
    NORMAL_CLASS_TYPE("NORMAL_CLASS_TYPE"),
    TRIAL_CLASS_TYPE("TRIAL_CLASS_TYPE"),
    FRIENDS_TYPE("FRIENDS_TYPE"),
    CHECKIN_TYPE("CHECKIN_TYPE"),
}
