package com.zenvetia.core.greendao.entity

/** The courseware of a make-up lesson. */
data class CoursewareMakeUpEntity(var pdfUrl: String? = null, var pdfName: String? = null)
