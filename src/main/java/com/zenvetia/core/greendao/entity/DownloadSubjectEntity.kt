package com.zenvetia.core.greendao.entity

/** A subject folder of "my downloads": the finished items of one subject; equal by id and name. */
data class DownloadSubjectEntity(var subjectId: Int = 0, var subjectName: String? = null) {
    var downloadNum = 0
    /** Bytes. */
    var fileAllSize = 0L
    /** 0 hidden, 1 selectable, 2 selected. */
    var isShowSelect = 0
}
