package com.zenvetia.core.greendao.entity

/**
 * One item a lesson offers for download: its replay video (type "video"), its audio ("audio") or a
 * courseware file ("courseware", "packagedatum").
 */
class CoursewareEntity {
    var type: String? = null
    var courseId: String? = null
    var courseName: String = ""
    var courseOnShowId: String? = null
    var courseTime: String? = null
    var liveProvider: String? = null
    /** The replay's download id: the room id, or the pro video id. */
    var playWebcastId: String? = null
    /** 1: the replay has expired. */
    var replayState = 0
    var isMakeUp = false
    var isTraining = 0
    var ischeckout = false
    var nstatus = 0
    /** The lesson the file belongs to. */
    var bundleId = 0
    var bundleName: String? = null
    var fileName: String? = null
    /** The URL a file is fetched from. */
    var filePath: String? = null
    var packageName: String? = null
    var subjectId = 0
    var subjectName: String? = null
    var teacherUnitId: String? = null
}
