package data

/** The reply of the study record call: {"code":...,"msg":...}. */
class StudyRecordResponse(
    var code: Int? = null,
    var msg: String? = null
)
